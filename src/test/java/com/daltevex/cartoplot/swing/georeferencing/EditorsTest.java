/*
 * Drives the editor components of three georeferencing services through their combo boxes and
 * checks that each choice reaches the service at once. The latitude and longitude combos hold
 * column indexes, or null for none, and show column names through their renderer. The lookup
 * service's combo holds Column objects over the shape table. Each combo is found by its position
 * in the editor.
 */
package com.daltevex.cartoplot.swing.georeferencing;

import com.daltevex.data.table.Column;
import com.daltevex.data.table.SimpleTableModel;
import com.daltevex.molap.dataframe.DefaultDataFrame;
import com.vividsolutions.jts.geom.Point;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.table.TableModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class EditorsTest {
    private static JComboBox<Object> combo(JComponent editor, int index) {
        // The cast is unchecked; the index is the combo's position among the editor's children.
        return (JComboBox<Object>) editor.getComponent(index);
    }

    @Test
    public void comboBoxesChangeTheServicesColumns() {
        TableModel table = new SimpleTableModel(new String[]{"Name", "Lat", "Lon", "Where"},
                new Class<?>[]{String.class, Double.class, Double.class, Point.class}, new Object[][]{{"Bern", 46.95, 7.44, null}});
        DefaultDataFrame frame = new DefaultDataFrame(table);

        SwingLatLonGeoReferencingService<Integer, Integer> latLon = new SwingLatLonGeoReferencingService<>(frame);
        JComboBox<Object> lat = combo(latLon.getEditor(), 1);
        assertEquals(3, lat.getItemCount()); // none, Lat, Lon: numbers only
        // The latitude combo starts on index 1, the column named Lat, and its renderer shows a
        // name for each index.
        assertEquals(1, lat.getSelectedItem());
        assertEquals("Lon", ((JLabel) lat.getRenderer().getListCellRendererComponent(new JList<>(), 2, 2, false, false)).getText());
        lat.setSelectedItem(2);
        assertEquals(Integer.valueOf(2), latLon.getLatIndex());
        // Choosing none leaves no latitude column, so the service is no longer valid.
        lat.setSelectedItem(null);
        assertFalse(latLon.isValid());

        SwingGeometryGeoReferencingService<Integer, Integer> geometry = new SwingGeometryGeoReferencingService<>(frame);
        // For the geometry service, none gives a null geometry index.
        combo(geometry.getEditor(), 0).setSelectedItem(null);
        assertNull(geometry.getGeometryIndex());

        // The table's combo box lists "none", then column i at index i + 1.
        LookupGeoReferencingService<Integer, Integer> lookup = new LookupGeoReferencingService<>(frame, "Name", table, "Name", null);
        JComboBox<Object> shapes = combo(lookup.getEditor(), 0);
        assertEquals(new Column(table, 3), shapes.getSelectedItem());
        assertEquals("Where", shapes.getSelectedItem().toString());
        shapes.setSelectedIndex(0);
        // In the lookup service, none gives −1 instead of null.
        assertEquals(-1, lookup.getGeometryIndex());
    }
}
