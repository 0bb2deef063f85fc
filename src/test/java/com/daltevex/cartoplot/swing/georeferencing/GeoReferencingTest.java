/*
 * Runs the file georeferencing on a tab-separated table and checks the output. Each row keeps its
 * columns and gains a Geometry column holding, as WKT, the shape from the shapefile that the
 * system property names. A row whose key matches no shape gets an empty last column.
 */
package com.daltevex.cartoplot.swing.georeferencing;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GeoReferencingTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void appendsTheShapeOfEachRowsKeyAsWkt() throws Exception {
        File in = folder.newFile("in.txt");
        File out = folder.newFile("out.txt");
        Files.writeString(in.toPath(), "NAME\tBFS\nBern\t261\nNowhere\t999\n");
        // The property must be set before GeoReferencing is constructed; here it names a test
        // shapefile shipped among the test resources.
        System.setProperty("georeferencing.shapeFile", new File(getClass().getResource("/com/daltevex/data/source/municipalities.shp").toURI()).getPath());
        // The constructor reads the input, looks up every row and writes the output, so no further
        // call is needed.
        new GeoReferencing(in, out);
        assertEquals(Arrays.asList("NAME\tBFS\tGeometry", "Bern\t261\tPOLYGON ((0 0, 0 10, 10 10, 10 0, 0 0), (2 2, 4 2, 4 4, 2 4, 2 2))",
                "Nowhere\t999\t"), Files.readAllLines(out.toPath()));
    }
}
