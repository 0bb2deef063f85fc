/*
 * Round-trips a two-row table through TableHelper.write and TableHelper.read using a temporary
 * file. It then checks that the row count, a column class, a point geometry, a Long value and null
 * cells all survive, and that findColumn finds columns by name.
 */
package com.daltevex.data.table;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;

import java.io.File;
import java.io.FileInputStream;

import javax.swing.table.TableModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TableHelperTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readsBackTheWrittenTable() throws Exception {
        Geometry point = new GeometryFactory().createPoint(new Coordinate(7.44, 46.95));
        File file = folder.newFile("t.ser.gz");
        // The second row is all nulls, which checks that empty cells survive writing and reading.
        TableHelper.write(new SimpleTableModel(new SimpleTableModel(new String[]{"Geometry", "Key"}, new Class<?>[]{Geometry.class, Long.class},
                new Object[][]{{point, 261L}, {null, null}}), true), file);
        TableModel table = TableHelper.read(new FileInputStream(file));
        assertEquals(2, table.getRowCount());
        assertEquals(1, TableHelper.findColumn(table, "Key"));
        assertEquals(Long.class, table.getColumnClass(1));
        // equalsExact compares the geometry's structure and coordinates, not object identity.
        assertTrue(point.equalsExact((Geometry) table.getValueAt(0, 0)));
        assertEquals(261L, table.getValueAt(0, 1));
        assertNull(table.getValueAt(1, 0));
        // A null table gives -1.
        assertEquals(-1, TableHelper.findColumn(null, "Key"));
    }
}
