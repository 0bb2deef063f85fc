/*
 * Checks the country service. It joins the frame's ISO column to a country table by key, returns a
 * polygon for each known code and null for a null code. Its editor holds two combos, one for the
 * country table's key column and one for the frame's key column, and a new key column chosen there
 * takes effect at once.
 */
package com.daltevex.cartoplot.swing.georeferencing.country;

import com.daltevex.data.table.Column;
import com.daltevex.data.table.SimpleTableModel;
import com.daltevex.molap.dataframe.DefaultDataFrame;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CountryGeoReferencingServiceTest {
    @Test
    public void givesEachIsoCodeItsCountry() {
        CountryGeoReferencingService<Integer, Integer> service = new CountryGeoReferencingService<>(new DefaultDataFrame(
                new SimpleTableModel(new String[]{"City", "ISO"}, new Class<?>[]{String.class, String.class},
                        new Object[][]{{"Bern", "CHE"}, {"Paris", "FRA"}, {"Denver", "USA"}, {"Atlantis", null}})));
        assertTrue(service.isValid());
        // The ISO column, at index 1, is found without being set.
        assertEquals(Integer.valueOf(1), service.getForeignKeyIndex());
        double[][] inside = {{7.44, 46.95}, {2.35, 48.85}, {-104.99, 39.74}};
        for (int row = 0; row < inside.length; row++) {
            // Each country's polygon must contain a point inside it: Bern in Switzerland, Paris in
            // France, Denver in the United States.
            assertTrue(service.getGeometry(row).contains(new GeometryFactory().createPoint(new Coordinate(inside[row][0], inside[row][1]))));
        }
        assertNull(service.getGeometry(3));
        JPanel editor = (JPanel) service.getEditor();
        // The first combo lists Column objects over the country table, and its selection is the
        // service's primary key column.
        JComboBox<?> keys = (JComboBox<?>) editor.getComponent(0);
        assertEquals(service.getPrimaryKeyIndex(), ((Column) keys.getSelectedItem()).getColumn());
        // The second combo holds the frame's column indexes, here 1 for ISO.
        assertEquals(1, ((JComboBox<?>) editor.getComponent(1)).getSelectedItem());
        // A key column with empty cells, chosen in the editor, matches nothing.
        for (int i = 1; i < keys.getItemCount(); i++) {
            if ("woe_id".equals(keys.getItemAt(i).toString())) {
                keys.setSelectedIndex(i);
            }
        }
        assertNull(service.getGeometry(0));
    }
}
