/*
 * Builds point geometries from two numeric columns of a data frame, using longitude as x and
 * latitude as y. The constructor guesses the columns from their names. getEditor shows two combo
 * boxes whose choices go through setters that notify listeners on change. getGeometry reads both
 * cells of the requested row on every call.
 */
package com.daltevex.cartoplot.swing.georeferencing;

import com.daltevex.cartoplot.georeferencing.AbstractGeoReferencingService;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.molap.dataframe.swing.ColumnsComboBoxModel;
import com.daltevex.molap.dataframe.swing.VariableComboBox;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;

import java.awt.GridLayout;
import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class SwingLatLonGeoReferencingService<R, C> extends AbstractGeoReferencingService<JComponent, R> {

    /**
     * A single factory, created with default settings, builds every point this service returns.
     */
    private final GeometryFactory geometryFactory = new GeometryFactory();

    private DataFrame frame;
    /**
     * Stays null until detected or chosen; while either index is null, isValid returns false and
     * getGeometry returns null.
     */
    private C latIndex = null;
    /**
     * Index of the current longitude column
     */
    private C lonIndex = null;

    public SwingLatLonGeoReferencingService(DataFrame<R, C, ?> datatable) {
        this.frame = datatable;

        // Try to detect lat/lon columns by name
        Iterator<C> iter = datatable.columns().iterator();
        while (iter.hasNext()) {
            C key = iter.next();
            // Check only numbers
            if (Number.class.isAssignableFrom(datatable.getColumnClass(key))) {

                String columnName = datatable.getColumnName(key);
                // Exact names, ignoring case; a later matching column replaces an earlier one
                // until both indexes are set.
                if ("Longitude".equalsIgnoreCase(columnName) || "Lon".equalsIgnoreCase(columnName)) {
                    this.lonIndex = key;
                }
                if ("Latitude".equalsIgnoreCase(columnName) || "Lat".equalsIgnoreCase(columnName)) {
                    this.latIndex = key;
                }

                // Returning here skips the partial-name pass once both columns are found.
                if (lonIndex != null && latIndex != null) {
                    return;
                }
            }
        }
        // Second pass matches numeric columns by substring or prefix and may replace a column found
        // by the first pass; a column named "Lateral" also counts as latitude.
        if (lonIndex == null || latIndex == null) {
            // Detect lat/lon columns by partial name
            iter = datatable.columns().iterator();
            while (iter.hasNext()) {
                C key = iter.next();
                if (!Number.class.isAssignableFrom(datatable.getColumnClass(key))) {
                    continue;
                }
                String columnName = datatable.getColumnName(key);
                // For example, "GPS_Longitude" matches by containing "longitude", and "lonX"
                // matches by its prefix.
                if (columnName.toLowerCase().contains("longitude") || columnName.toLowerCase().startsWith("lon")) {
                    this.lonIndex = key;
                }
                if (columnName.toLowerCase().contains("latitude") || columnName.toLowerCase().startsWith("lat")) {
                    this.latIndex = key;
                }

                // The scan stops at the first point where both indexes are set, so columns after
                // that point are not examined.
                if (lonIndex != null && latIndex != null) {
                    break;
                }
            }
        }        
    }

    public boolean isValid() {
        return latIndex != null && lonIndex != null;
    }

    @Override
    public JComponent getEditor() {
        final JComboBox latComboBox = new VariableComboBox(new ColumnsComboBoxModel(frame, true, true));
        // The initial selection is made before the listener is attached, so it does not call
        // setLatIndex.
        latComboBox.setSelectedItem(getLatIndex());
        latComboBox.getModel().addListDataListener(new ListDataListener() {
            public void intervalAdded(ListDataEvent e) {

            }

            public void intervalRemoved(ListDataEvent e) {
            }

            // Each selection change is cast to the column key type and stored; an empty selection
            // clears the latitude index.
            public void contentsChanged(ListDataEvent e) {
                Object object = latComboBox.getSelectedItem();
                if (object != null) {
                    //noinspection unchecked
                    setLatIndex((C)object);
                } else {
                    setLatIndex(null);
                }
            }
        });
        final JComboBox lonComboBox = new VariableComboBox(new ColumnsComboBoxModel(frame, true, true));
        // As with latitude, the listener is not attached yet, so this preselection does not call
        // setLonIndex.
        lonComboBox.setSelectedItem(getLonIndex());
        lonComboBox.getModel().addListDataListener(new ListDataListener() {
            public void intervalAdded(ListDataEvent e) {

            }

            public void intervalRemoved(ListDataEvent e) {
            }

            public void contentsChanged(ListDataEvent e) {
                Object object = lonComboBox.getSelectedItem();
                if (object != null) {
                    //noinspection unchecked
                    setLonIndex((C)object);
                } else {
                    setLonIndex(null);
                }
            }
        });
        // Repeats the latitude selection after its listener is attached; setLatIndex notifies only
        // if the item differs by reference from the current index.
        latComboBox.setSelectedItem(getLatIndex());
        JPanel panel = new JPanel();
        // Two rows: longitude is added first and appears above latitude.
        panel.setLayout(new GridLayout(2, 1));
        panel.add(lonComboBox);
        panel.add(latComboBox);
        return panel;
    }

    public boolean isPointGeometry() {
        return true;
    }


    /**
     * For example, lon 8.54 and lat 47.37 give a point at x=8.54, y=47.37; a missing or
     * non-numeric cell gives null, and no CRS is applied.
     */
    public Geometry getGeometry(R rowIndex) {
        if (latIndex != null && lonIndex != null) {
            Object lonValue = frame.getValueAt(rowIndex, lonIndex);
            Object latValue = frame.getValueAt(rowIndex, latIndex);

            if (lonValue != null && latValue != null && lonValue instanceof Number && latValue instanceof Number) {
                Number lon = (Number) lonValue;
                Number lat = (Number) latValue;
                return geometryFactory.createPoint(new Coordinate(lon.doubleValue(), lat.doubleValue()));
            }
        }
        return null;
    }

    public C getLatIndex() {
        return latIndex;
    }

    public void setLatIndex(C latIndex) {
        // The comparison uses references (!=), not equals, so an equal but distinct key object
        // counts as a change and triggers a notification.
        if (this.latIndex != latIndex) {
            this.latIndex = latIndex;

            notifyGeoReferencingServiceChanged();
        }
    }

    public C getLonIndex() {
        return lonIndex;
    }

    public void setLonIndex(C lonIndex) {
        if (this.lonIndex != lonIndex) {
            this.lonIndex = lonIndex;

            notifyGeoReferencingServiceChanged();
        }
    }

    @Override
    public String toString() {
        return "Latitude/Longitude";
    }

}
