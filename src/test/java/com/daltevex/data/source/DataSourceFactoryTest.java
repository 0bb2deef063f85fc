/*
 * Checks that DataSourceFactory gives back a TableModel whose column classes, names and cell
 * values match a shapefile on the classpath and a CSV file written to a temporary folder. It also
 * checks that asking for a file that does not exist throws FileNotFoundException from load.
 */
package com.daltevex.data.source;

import com.vividsolutions.jts.geom.Geometry;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.table.TableModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DataSourceFactoryTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readsShapesAndTheirAttributes() throws Exception {
        // The shapefile is found next to this test class on the classpath; going through toURI
        // turns the resource URL into a file path.
        TableModel table = DataSourceFactory.getDataSource(new File(getClass().getResource("municipalities.shp").toURI())).load(null);
        // The geometry comes first as column 0, followed by the attribute columns in the order
        // Long, Double, String.
        assertEquals(Arrays.asList(Geometry.class, Long.class, Double.class, String.class),
                Arrays.asList(table.getColumnClass(0), table.getColumnClass(1), table.getColumnClass(2), table.getColumnClass(3)));
        // Row 1 has the values 262, 36.5 and "Thun", and column 0 is named "Geometry".
        assertEquals(Arrays.asList("Geometry", 262L, 36.5, "Thun"),
                Arrays.asList(table.getColumnName(0), table.getValueAt(1, 1), table.getValueAt(1, 2), table.getValueAt(1, 3)));
        // The hole follows both shells and goes to the one that contains it.
        assertEquals("MULTIPOLYGON (((20 20, 20 22, 22 22, 22 20, 20 20)), ((30 30, 30 36, 36 36, 36 30, 30 30), (32 32, 34 32, 34 34, 32 34, 32 32)))",
                table.getValueAt(1, 0).toString());
        // Row 2 has no shape, so its geometry cell is null.
        assertNull(table.getValueAt(2, 0));
    }

    @Test
    public void readsCsvAndFailsOnAMissingFile() throws Exception {
        File csv = folder.newFile("a.csv");
        // The data row "261," leaves the second field empty.
        Files.writeString(csv.toPath(), "Key,Name\n261,\n");
        TableModel table = DataSourceFactory.getDataSource(csv).load(null);
        // CSV columns are typed String, so "261" stays text, and the empty field reads back as
        // null.
        assertEquals(Arrays.asList("Name", String.class, "261", null),
                Arrays.asList(table.getColumnName(1), table.getColumnClass(0), table.getValueAt(0, 0), table.getValueAt(0, 1)));
        // Both extensions must throw FileNotFoundException. If load returns normally, fail reports
        // the file name, and any other exception fails the test.
        for (String name : Arrays.asList("missing.shp", "missing.txt")) {
            try {
                DataSourceFactory.getDataSource(new File(folder.getRoot(), name)).load(null);
                fail(name);
            } catch (FileNotFoundException e) {
                // expected
            }
        }
    }
}
