/*
 * Checks that the geometry service finds the geometry column by its type and returns each cell's
 * geometry unchanged.
 */
package com.daltevex.cartoplot.swing.georeferencing;

import com.daltevex.data.table.SimpleTableModel;
import com.daltevex.molap.dataframe.DefaultDataFrame;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Point;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SwingGeometryGeoReferencingServiceTest {
    @Test
    public void usesTheGeometryColumnAsItIs() {
        Point point = new GeometryFactory().createPoint(new Coordinate(7.44, 46.95));
        SwingGeometryGeoReferencingService<Integer, Integer> service = new SwingGeometryGeoReferencingService<>(new DefaultDataFrame(
                new SimpleTableModel(new String[]{"Name", "Where"}, new Class<?>[]{String.class, Point.class}, new Object[][]{{"Bern", point}})));
        // The Point column at index 1 is chosen over the String column at index 0.
        assertEquals(Integer.valueOf(1), service.getGeometryIndex());
        assertTrue(service.isValid() && service.isPointGeometry());
        // The very same Point object is returned, not a copy.
        assertSame(point, service.getGeometry(0));
    }
}
