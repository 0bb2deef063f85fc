/*
 * Finds geometries for data-frame rows by matching the row's key value against a lookup column of
 * a shape table, then returns that shape row's geometry, reprojected to WGS84 when a source CRS is
 * given. The constructor resolves the column names to indexes once. getEditor lets the user pick
 * another geometry column, and each change goes through setGeometryIndex, which notifies
 * listeners. getGeometry scans the shape table linearly on every call.
 */
package com.daltevex.cartoplot.swing.georeferencing;

import com.daltevex.cartoplot.georeferencing.AbstractGeoReferencingService;
import com.daltevex.data.table.Column;
import com.daltevex.data.table.ColumnsComboBoxModel;
import com.daltevex.data.table.VariableComboBox;
import com.daltevex.molap.dataframe.DataFrame;
import com.vividsolutions.jts.geom.Geometry;

import java.awt.GridLayout;
import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.table.TableModel;

import org.geotools.geometry.jts.GeometryCoordinateSequenceTransformer;
import org.geotools.referencing.CRS;
import org.geotools.referencing.crs.DefaultGeographicCRS;
import org.opengis.geometry.MismatchedDimensionException;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.operation.MathTransform;
import org.opengis.referencing.operation.TransformException;

public class LookupGeoReferencingService<R, C> extends AbstractGeoReferencingService<JComponent, R> {

    private DataFrame<R, C, ?> frame;
    private TableModel geometryTable;
    /**
     * Stays null if no frame column has the given key name.
     */
    private C keyIndex = null;
    /**
     * Stays -1 if no shape column has the lookup name.
     */
    private int lookupKeyIndex = -1;
    /**
     * Index of the current geometry column
     */
    private int geometryIndex = -1;
    /**
     * Source CRS of the shape geometries; when null, getGeometry skips the transform.
     */
    private CoordinateReferenceSystem crs;

    /**
     * @param datatable datatable with POI's (Points of interests)
     * @param keyColumn key column in datatable used for lookup
     */
    public LookupGeoReferencingService(DataFrame<R, C, ?> datatable, String keyColumn, TableModel shapeFileTable, String lookupKeyColumn, CoordinateReferenceSystem crs) {
        this.frame = datatable;
        this.geometryTable = shapeFileTable;
        this.crs = crs;

        // The loop never stops early, so if several columns share the key name the last one wins.
        Iterator<C> iter = datatable.columns().iterator();
        while (iter.hasNext()) {

            C key = iter.next();
            String columnName = datatable.getColumnName(key);
            if (keyColumn.equals(columnName)) {
                setKeyIndex(key);
            }
        }

        // Find geometry column in shapefile
        for (int i = 0; i < shapeFileTable.getColumnCount(); i++) {
            // The last Geometry-typed column wins; with none, geometryIndex stays -1 and isValid
            // returns false.
            if (Geometry.class.isAssignableFrom(shapeFileTable.getColumnClass(i))) {
                setGeometryIndex(i);
            }
        }

        // Find lookup column in shape file
        for (int i = 0; i < shapeFileTable.getColumnCount(); i++) {
            String columnName = shapeFileTable.getColumnName(i);
            // The last column with a matching name wins; with no match, lookupKeyIndex stays -1.
            if (lookupKeyColumn.equals(columnName)) {
                setLookupKeyIndex(i);
            }
        }
    }

    /**
     * Only the geometry column is checked; a missing key or lookup column does not make the
     * service invalid.
     */
    public boolean isValid() {
        return geometryIndex >= 0;
    }

    @Override
    public JComponent getEditor() {
        final JComboBox comboBox = new VariableComboBox(new ColumnsComboBoxModel(geometryTable, false, true));
        // The +1 offset maps shape column i to combo entry i+1, so a geometryIndex of -1 selects
        // entry 0.
        comboBox.setSelectedIndex(getGeometryIndex() + 1);
        comboBox.getModel().addListDataListener(new ListDataListener() {
            public void intervalAdded(ListDataEvent e) {

            }

            public void intervalRemoved(ListDataEvent e) {
            }

            // A selection change reaches here; the selected item's getColumn() becomes the
            // geometry index, and an empty selection resets it to -1.
            public void contentsChanged(ListDataEvent e) {
                Column object = (Column)comboBox.getSelectedItem();
                if (object != null) {
                    setGeometryIndex(object.getColumn());
                } else {
                    setGeometryIndex(-1);
                }
            }
        });
        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(1, 1));
        panel.add(comboBox);
        return panel;
    }

    public boolean isPointGeometry() {
        return false;
    }


    /**
     * Returns null when there is no geometry column or no shape row matches; when rows match, the
     * first one in table order wins.
     */
    public Geometry getGeometry(R rowIndex) {
        if (this.geometryIndex >= 0) {
            Object keyValue = frame.getValueAt(rowIndex, keyIndex);
            // Lookup key value in shape file
            for (int i = 0; i < geometryTable.getRowCount(); i++) {

                Object lookupKeyValue = geometryTable.getValueAt(i, lookupKeyIndex);
                // String keys are compared by text: key "351" matches a shape cell holding Integer
                // 351 once it becomes "351". The reverse is not converted, so Integer 351 never
                // equals "351".
                if (keyValue instanceof String && lookupKeyValue != null && !(lookupKeyValue instanceof String)) {
                    lookupKeyValue = lookupKeyValue.toString();
                }

                if (keyValue != null && keyValue.equals(lookupKeyValue)) {
                    try {
                        Geometry geometry = (Geometry) geometryTable.getValueAt(i, geometryIndex);
                        if (crs == null) {
                            return geometry;
                        } else {
                            // The math transform is looked up again on every matching call.
                            return transform(geometry, CRS.findMathTransform(crs, DefaultGeographicCRS.WGS84));
                        }
                    } catch (FactoryException fe) {
                        // A failed transform is printed, and the scan goes on to later rows that
                        // may also match.
                        fe.printStackTrace();
                    } catch (TransformException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached when no row matched, or when every match failed to transform; the value's
            // class is printed so a type mismatch such as Integer against String can be seen.
            System.err.println(keyValue + " not found (" + (keyValue != null ? keyValue.getClass() : null) + ")");
        }
        return null;
    }

    /**
     * Transforms a given geometry from one coordinate reference system to another
     *
     * @param source the geometry to be transformed
     * @param transform      the transformation, obtained from CRS.findMathTransform
     * @return the transformed geometry
     */
    public static Geometry transform(Geometry source, MathTransform transform) throws MismatchedDimensionException, TransformException {
        // The transformer applies the math transform to every coordinate of the source geometry
        // and builds a new geometry from the results.
        GeometryCoordinateSequenceTransformer transformer = new GeometryCoordinateSequenceTransformer();
        transformer.setMathTransform(transform);
        return transformer.transform(source);
    }

    public int getGeometryIndex() {
        return geometryIndex;
    }

    public void setGeometryIndex(int geometryIndex) {
        // Listeners are notified only on a real change, so choosing the current column again fires
        // nothing.
        if (this.geometryIndex != geometryIndex) {
            this.geometryIndex = geometryIndex;

            notifyGeoReferencingServiceChanged();
        }
    }

    public C getKeyIndex() {
        return keyIndex;
    }

    /**
     * Unlike setGeometryIndex, this setter and setLookupKeyIndex send no change notification.
     */
    public void setKeyIndex(C keyIndex) {
        this.keyIndex = keyIndex;
    }

    public int getLookupKeyIndex() {
        return lookupKeyIndex;
    }

    public void setLookupKeyIndex(int lookupKeyIndex) {
        this.lookupKeyIndex = lookupKeyIndex;
    }

    @Override
    public String toString() {
        return "Lookup";
    }

}
