/*
 * Checks that the lookup service finds each row's shape by key in a separate table and reprojects
 * it to longitude and latitude. A point on a UTM zone's central meridian must come back as exactly
 * that meridian and latitude, and a key with no shape gives null.
 */
package com.daltevex.cartoplot.swing.georeferencing;

import com.daltevex.data.table.SimpleTableModel;
import com.daltevex.molap.dataframe.DefaultDataFrame;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.apache.sis.referencing.CommonCRS;
import org.junit.Test;

public class LookupGeoReferencingServiceTest {
    @Test
    public void reprojectsTheShapeOfTheMatchingKeyToWgs84() {
        // On the zone's central meridian (9°E), 45°N lies at northing 4982950.400 m.
        SimpleTableModel shapes = new SimpleTableModel(new String[]{"OBJECTVAL", "Geometry"}, new Class<?>[]{Long.class, Geometry.class},
                new Object[][]{{261L, new GeometryFactory().createPoint(new Coordinate(500000, 4982950.400))}});
        // The frame's BFS column holds the key as the String "261" while the shape table holds
        // 261L, so matching must work across these key types.
        LookupGeoReferencingService<Integer, Integer> service = new LookupGeoReferencingService<>(new DefaultDataFrame(
                new SimpleTableModel(new String[]{"BFS"}, new Class<?>[]{String.class}, new Object[][]{{"261"}, {"999"}})),
                "BFS", shapes, "OBJECTVAL", CommonCRS.WGS84.universal(45, 9));
        Coordinate coordinate = service.getGeometry(0).getCoordinate();
        assertEquals(9, coordinate.x, 1e-9);
        // The tolerance on latitude is looser than on longitude because the northing was given to
        // millimetres only.
        assertEquals(45, coordinate.y, 1e-8);
        // Key 999 is not in the shape table, so row 1 gets no geometry.
        assertNull(service.getGeometry(1));
    }
}
