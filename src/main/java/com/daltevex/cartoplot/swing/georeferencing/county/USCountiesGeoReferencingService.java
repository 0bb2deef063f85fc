/*
 * Maps each data-frame row to a county geometry by matching one data-frame column (the foreign
 * key) against a key column of a lookup table that also holds a geometry column. Construction
 * loads the table, takes its geometry column, and picks a key pair automatically from four
 * candidate table columns. getEditor returns two combo boxes that let the user change either key,
 * and every setter notifies listeners through notifyGeoReferencingServiceChanged only on a real
 * change. getGeometry then resolves a row to a geometry with a linear search of the table.
 */
package com.daltevex.cartoplot.swing.georeferencing.county;

import com.daltevex.cartoplot.georeferencing.AbstractGeoReferencingService;
import com.daltevex.data.source.DataSourceFactory;
import com.daltevex.data.table.Column;
import com.daltevex.data.table.SimpleTableModel;
import com.daltevex.data.table.TableHelper;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.molap.dataframe.swing.ColumnsComboBoxModel;
import com.daltevex.molap.dataframe.swing.VariableComboBox;
import com.vividsolutions.jts.geom.Geometry;

import java.awt.GridLayout;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.table.TableModel;

public class USCountiesGeoReferencingService<R, C> extends AbstractGeoReferencingService<JComponent, R> {

    /**
     * Primary key index property name.
     */
    public static final String PROPERTY_PRIMARYKEY_INDEX = "primaryKeyIndex";

    /**
     * Foreign key index property name.
     */
    public static final String PROPERTY_FOREIGNKEY_INDEX = "foreignKeyIndex";

    /**
     * Geometry index property name.
     */
    public static final String PROPERTY_GEOMETRY_INDEX = "geometryIndex";

    /**
     * Rows to be georeferenced; its foreign-key column supplies the lookup values.
     */
    private DataFrame<R, C, ?> dataFrame;

    /**
     * Lookup table with key columns and geometries; it stays null if any of the caught exceptions
     * is thrown while loading.
     */
    private TableModel table;

    /**
     * The index of the primary key column in the table.
     */
    private int primaryKeyIndex = -1;

    /**
     * The index of the foreign key column in the data frame.
     */
    private C foreignKeyIndex = null;

    /**
     * The index of the geometry column in the table.
     */
    private int geometryIndex = -1;

    /**
     * The key search depends on table and geometryIndex, so loading and geometry detection must
     * run first.
     */
    public USCountiesGeoReferencingService(DataFrame<R, C, ?> dataFrame) {
        this.dataFrame = dataFrame;

        try {
            // A null stream means the serialized resource is absent; the other branch then loads a
            // data source file from disk, prints each column name and type, and serializes the
            // table to that resource file.
            InputStream serializedData = USCountiesGeoReferencingService.class.getResourceAsStream("cb_2015_us_county_20m.ser.gz");
            if (serializedData != null) {
                table = TableHelper.read(serializedData);
            } else {
                table = DataSourceFactory.getDataSource(new File("/Users/developer/datasets/high-d/cb_2015_us_county_20m/cb_2015_us_county_20m.shp")).load(null);
                table = new SimpleTableModel(table, true);

                System.out.println("Creating cb_2015_us_county_20m.ser.gz with columns");
                for (int col=0; col<table.getColumnCount(); col++) {
                    System.out.println(table.getColumnName(col) + ": " + table.getColumnClass(col).getSimpleName());
                }

                TableHelper.write(table, new File("/Users/developer/workspace/port/swing/src/main/java/com/daltevex/cartoplot/swing/georeferencing/county/cb_2015_us_county_20m.ser.gz"));
            }
        } catch (IOException exception) {
            exception.printStackTrace();
        } catch (ClassNotFoundException exception) {
            exception.printStackTrace();
        } catch (SQLException exception) {
            exception.printStackTrace();
        }

        // setGeometryIndex is called for each Geometry-typed column, so the last such column is
        // the one kept.
        if (table != null) {
            for (int col = 0; col < table.getColumnCount(); col++) {
                if (Geometry.class.isAssignableFrom(table.getColumnClass(col))) {
                    setGeometryIndex(col);
                }
            }
        }

        // Set default foreign key index
        String[] candidates = {"COUNTYNS", "AFFGEOID", "GEOID", "NAME"};

        // Columns are tried in columns() order and candidate names in array order; the first pair
        // that fully matches is kept, and the check at the top stops the outer loop after that.
        for (C column : dataFrame.columns()) {
            if (getPrimaryKeyIndex() >= 0 && getForeignKeyIndex() != null) {
                break;
            }

            for (String name : candidates) {
                // A negative result means the table lacks that name; it is reported on stderr and
                // skipped.
                int primaryKeyIndex = TableHelper.findColumn(table, name);
                if (primaryKeyIndex < 0) {
                    System.err.println("Could not find column " + name);
                    continue;
                }

                // Null values are ignored; the pair is accepted only if some value is non-null and
                // each non-null value equals a key. Example: values "01001", "01003" where the key
                // column holds both give allNull false and containsAllValues true, so the pair is
                // accepted.
                boolean containsAllValues = true;
                boolean allNull = true;
                for (R row : dataFrame.rows()) {
                    Object search = dataFrame.getValueAt(row, column);
                    if (search != null) {
                        allNull = false;
                        boolean found = false;
                        for (int i = 0; i < table.getRowCount(); i++) {
                            if (search.equals(table.getValueAt(i, primaryKeyIndex))) {
                                found = true; // Found string in lookup table
                                break;
                            }
                        }
                        containsAllValues &= found;

                        // One unmatched value rules out the candidate, so the row scan stops
                        // early.
                        if (!found) {
                            break;
                        }
                    }

                }

                if (!allNull && containsAllValues) { // Each non-null value was found
                    setForeignKeyIndex(column);
                    setPrimaryKeyIndex(primaryKeyIndex);
                    break;
                }
            }
        }
    }

    @Override
    public boolean isValid() {
        // True only when both keys and the geometry column are set.
        return primaryKeyIndex >= 0 && foreignKeyIndex != null && geometryIndex >= 0;
    }

    @Override
    public JComponent getEditor() {
        // Offers the data-frame columns; on contentsChanged the selected item, or null, becomes
        // the foreign key.
        final JComboBox foreignKeyComboBox = new VariableComboBox(new ColumnsComboBoxModel(dataFrame, false, true));
        // Selected before the listener is added, so this initial selection does not invoke the
        // setter.
        foreignKeyComboBox.setSelectedItem(getForeignKeyIndex());
        foreignKeyComboBox.getModel().addListDataListener(new ListDataListener() {
            @Override
            public void intervalAdded(ListDataEvent listDataEvent) {

            }

            @Override
            public void intervalRemoved(ListDataEvent listDataEvent) {

            }

            @Override
            public void contentsChanged(ListDataEvent listDataEvent) {
                Object column = foreignKeyComboBox.getSelectedItem();
                if (column != null) {
                    setForeignKeyIndex((C) column);
                } else {
                    setForeignKeyIndex(null);
                }
            }
        });

        // Offers the table columns wrapped as Column objects; the selected column's index becomes
        // the primary key, and an empty selection sets -1.
        final JComboBox primaryKeyComboBox = new com.daltevex.data.table.VariableComboBox(new com.daltevex.data.table.ColumnsComboBoxModel(table, false, true));
        primaryKeyComboBox.setSelectedItem(new Column(table, getPrimaryKeyIndex()));
        primaryKeyComboBox.getModel().addListDataListener(new ListDataListener() {
            @Override
            public void intervalAdded(ListDataEvent listDataEvent) {

            }

            @Override
            public void intervalRemoved(ListDataEvent listDataEvent) {

            }

            @Override
            public void contentsChanged(ListDataEvent listDataEvent) {
                Column column = (Column) primaryKeyComboBox.getSelectedItem();
                if (column != null) {
                    setPrimaryKeyIndex(column.getColumn());
                } else {
                    setPrimaryKeyIndex(-1);
                }
            }
        });

        JPanel panel = new JPanel();
        // Two rows: the table key selector above the data-frame column selector.
        panel.setLayout(new GridLayout(2, 1));
        panel.add(primaryKeyComboBox);
        panel.add(foreignKeyComboBox);

        return panel;
    }

    public boolean isPointGeometry() {
        return false;
    }

    @Override
    public Geometry getGeometry(R row) {
        // Returns null when a key is unset or no table key equals the row's value; here the table
        // value's equals is called, so a null data-frame value matches nothing. The first matching
        // row wins.
        if (primaryKeyIndex >= 0 && foreignKeyIndex != null) {
            Object value = dataFrame.getValueAt(row, foreignKeyIndex);
            for (int i = 0; i< table.getRowCount(); i++) {
                if (table.getValueAt(i, primaryKeyIndex).equals(value)) {
                    return (Geometry) table.getValueAt(i, geometryIndex);
                }
            }
        }

        return null;
    }

    /**
     * Returns the primary key index.
     *
     * @return the primary key index
     */
    public int getPrimaryKeyIndex() {
        return primaryKeyIndex;
    }

    /**
     * Sets the primary key index.
     *
     * @param primaryKeyIndex the primary key index
     */
    public void setPrimaryKeyIndex(int primaryKeyIndex) {
        // Only an actual change updates the field and notifies listeners.
        if (this.primaryKeyIndex != primaryKeyIndex) {
            this.primaryKeyIndex = primaryKeyIndex;

            notifyGeoReferencingServiceChanged();
        }
    }

    /**
     * Returns the foreign key index.
     *
     * @return the foreign key index
     */
    public C getForeignKeyIndex() {
        return foreignKeyIndex;
    }

    /**
     * Sets the foreign key index.
     *
     * @param foreignKeyIndex the foreign key index
     */
    public void setForeignKeyIndex(C foreignKeyIndex) {
        // Uses reference inequality, so passing an equal but different object still updates the
        // field and notifies listeners.
        if (this.foreignKeyIndex != foreignKeyIndex) {
            this.foreignKeyIndex = foreignKeyIndex;

            notifyGeoReferencingServiceChanged();
        }
    }

    /**
     * Returns the geometry index.
     *
     * @return the geometry index
     */
    public int getGeometryIndex() {
        return geometryIndex;
    }

    /**
     * Sets the geometry index.
     *
     * @param geometryIndex the geometry index
     */
    public void setGeometryIndex(int geometryIndex) {
        if (this.geometryIndex != geometryIndex) {
            this.geometryIndex = geometryIndex;

            notifyGeoReferencingServiceChanged();
        }
    }

    @Override
    public String toString() {
        return "US Counties";
    }

}
