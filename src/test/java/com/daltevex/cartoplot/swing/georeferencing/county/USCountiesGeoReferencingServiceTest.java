/*
 * Checks that the US counties service finds a GEOID column by name and returns for each county
 * code a polygon that contains a known point in that county.
 */
package com.daltevex.cartoplot.swing.georeferencing.county;

import com.daltevex.data.table.SimpleTableModel;
import com.daltevex.molap.dataframe.DefaultDataFrame;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class USCountiesGeoReferencingServiceTest {
    @Test
    public void givesEachGeoidItsCounty() {
        USCountiesGeoReferencingService<Integer, Integer> service = new USCountiesGeoReferencingService<>(new DefaultDataFrame(
                new SimpleTableModel(new String[]{"GEOID"}, new Class<?>[]{String.class}, new Object[][]{{"06037"}, {"17031"}})));
        assertTrue(service.isValid());
        GeometryFactory factory = new GeometryFactory();
        assertTrue(service.getGeometry(0).contains(factory.createPoint(new Coordinate(-118.24, 34.05)))); // Los Angeles
        assertTrue(service.getGeometry(1).contains(factory.createPoint(new Coordinate(-87.63, 41.88)))); // Chicago
    }
}
