/*
 * Checks that the latitude and longitude service finds its columns by their names and builds a
 * point from each row.
 */
package com.daltevex.cartoplot.swing.georeferencing;

import com.daltevex.data.table.SimpleTableModel;
import com.daltevex.molap.dataframe.DefaultDataFrame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SwingLatLonGeoReferencingServiceTest {
    @Test
    public void makesAPointFromTheColumnsFoundByName() {
        SwingLatLonGeoReferencingService<Integer, Integer> service = new SwingLatLonGeoReferencingService<>(new DefaultDataFrame(
                new SimpleTableModel(new String[]{"Name", "Lat", "Lon"}, new Class<?>[]{String.class, Double.class, Double.class},
                        new Object[][]{{"Bern", 46.95, 7.44}})));
        assertTrue(service.isValid());
        // The WKT puts longitude first as x and latitude second as y.
        assertEquals("POINT (7.44 46.95)", service.getGeometry(0).toText());
    }
}
