/*
 * Turns a shape file and its attribute file into one table model. readShapes walks the .shp
 * records into JTS geometries, then load opens the .dbf of the same base name, takes column names
 * and classes from its fields, and pairs record n of the .dbf with geometry n. Polygon records
 * pass through polygon, which sorts rings into shells and holes by winding.
 */
package com.daltevex.data.source;

import com.daltevex.data.table.SimpleTableModel;
import com.linuxense.javadbf.DBFField;
import com.linuxense.javadbf.DBFReader;
import com.vividsolutions.jts.algorithm.CGAlgorithms;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.Polygon;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.table.TableModel;

/**
 * An ESRI shape file: a first "Geometry" column of JTS geometries (x,y only), then the attributes
 * of the {@code .dbf} beside it. Numbers without decimals are Longs, others Doubles.
 */
class ShapeFileDataSource implements DataSource {
    private static final GeometryFactory FACTORY = new GeometryFactory();
    private final File file;

    ShapeFileDataSource(File file) {
        this.file = file;
    }

    @Override
    public TableModel load(Charset charset) throws IOException {
        // Geometries are read first because their count, not the .dbf's, sets the number of rows.
        List<Geometry> geometries = readShapes();
        String path = file.getPath();
        // Swaps the last four characters for .dbf, so roads.shp is paired with roads.dbf;
        // DataSourceFactory picks this source only for names ending in .shp in any letter case.
        try (InputStream in = new FileInputStream(path.substring(0, path.length() - 4) + ".dbf");
                DBFReader dbf = new DBFReader(in, charset == null ? StandardCharsets.UTF_8 : charset)) {
            // One extra column goes in front for the geometry, so .dbf field i lands in column i +
            // 1.
            int columns = dbf.getFieldCount() + 1;
            String[] names = new String[columns];
            Class<?>[] classes = new Class<?>[columns];
            names[0] = "Geometry";
            classes[0] = Geometry.class;
            for (int column = 1; column < columns; column++) {
                DBFField field = dbf.getField(column - 1);
                names[column] = field.getName();
                switch (field.getType()) {
                    case CHARACTER:
                    case VARCHAR:
                        classes[column] = String.class;
                        break;
                    case NUMERIC:
                    case FLOATING_POINT:
                        // A numeric field declared with zero decimals is taken as whole numbers
                        // and any other as doubles; the values are converted below to match.
                        classes[column] = field.getDecimalCount() == 0 ? Long.class : Double.class;
                        break;
                    case DATE:
                        classes[column] = Date.class;
                        break;
                    case LOGICAL:
                        classes[column] = Boolean.class;
                        break;
                    default:
                        classes[column] = Object.class;
                }
            }
            Object[][] values = new Object[geometries.size()][columns];
            for (int row = 0; row < values.length; row++) {
                // Records are read in step with rows, so record n of the .dbf gets geometry n of
                // the .shp.
                Object[] record = dbf.nextRecord();
                values[row][0] = geometries.get(row);
                for (int column = 1; column < columns; column++) {
                    Object value = record[column - 1];
                    if (value instanceof BigDecimal) {
                        final BigDecimal number = (BigDecimal) value;
                        // Converts each BigDecimal to the column class: 42 in a zero-decimal field
                        // becomes Long 42, and 12.50 in another becomes Double 12.5; values of
                        // other types pass through unchanged.
                        value = classes[column] == Long.class ? (Object) number.longValue() : (Object) number.doubleValue();
                    }
                    values[row][column] = value;
                }
            }
            return new SimpleTableModel(names, classes, values);
        }
    }

    /**
     * Reads the records after the 100-byte header: each has a big-endian header (number, length in
     * 16-bit words) and little-endian content.
     */
    private List<Geometry> readShapes() throws IOException {
        ByteBuffer buffer;
        try (InputStream in = new FileInputStream(file)) {
            buffer = ByteBuffer.wrap(in.readAllBytes());
        }
        List<Geometry> geometries = new ArrayList<>();
        buffer.position(100);
        while (buffer.remaining() >= 8) {
            buffer.order(ByteOrder.BIG_ENDIAN).getInt(); // record number
            // Turns 16-bit words into bytes, so a length of 20 means 40 content bytes.
            int length = 2 * buffer.getInt();
            // The end is fixed before parsing so that any content readShape leaves unread, such as
            // Z or M values, is jumped over.
            int end = buffer.position() + length;
            // Content is little-endian; the next pass switches back to big-endian for the record
            // header.
            geometries.add(readShape(buffer.order(ByteOrder.LITTLE_ENDIAN)));
            buffer.position(end);
        }
        return geometries;
    }

    private static Geometry readShape(ByteBuffer buffer) throws IOException {
        int type = buffer.getInt();
        // A null shape gives a null geometry cell rather than dropping the row, which keeps rows
        // aligned with .dbf records.
        if (type == 0) {
            return null;
        }
        // Z and M variants (types + 10, + 20) start with the same x,y layout; the rest is skipped.
        if (type > 30 || type % 10 != 1 && type % 10 != 3 && type % 10 != 5) {
            // Only types 1, 3, 5, 11, 13, 15, 21, 23 and 25 get past the test; a multipoint, type
            // 8, ends here.
            throw new IOException("Unsupported shape type " + type);
        }
        if (type % 10 == 1) {
            return FACTORY.createPoint(new Coordinate(buffer.getDouble(), buffer.getDouble()));
        }
        buffer.position(buffer.position() + 32); // bounding box
        // There is one slot more than the part count, and the last slot gets the total point
        // count, so part i spans starts[i] to starts[i + 1]; with 2 parts, 10 points and a second
        // part starting at 6, the array is {0, 6, 10}, giving parts of 6 and 4 points.
        int[] starts = new int[buffer.getInt() + 1];
        starts[starts.length - 1] = buffer.getInt();
        for (int i = 0; i < starts.length - 1; i++) {
            starts[i] = buffer.getInt();
        }
        List<Coordinate[]> parts = new ArrayList<>();
        for (int i = 0; i < starts.length - 1; i++) {
            Coordinate[] part = new Coordinate[starts[i + 1] - starts[i]];
            for (int j = 0; j < part.length; j++) {
                part[j] = new Coordinate(buffer.getDouble(), buffer.getDouble());
            }
            parts.add(part);
        }
        if (type % 10 == 5) {
            return polygon(parts);
        }
        LineString[] lines = new LineString[parts.size()];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = FACTORY.createLineString(parts.get(i));
        }
        return lines.length == 1 ? lines[0] : FACTORY.createMultiLineString(lines);
    }

    /**
     * Clockwise rings are shells, counter-clockwise rings are holes of the shell that contains
     * them; a hole that no shell contains is kept as a shell of its own.
     */
    private static Geometry polygon(List<Coordinate[]> rings) {
        // shells and holes are parallel lists: holes.get(i) holds the holes of shells.get(i).
        List<LinearRing> shells = new ArrayList<>();
        List<List<LinearRing>> holes = new ArrayList<>();
        List<LinearRing> unassigned = new ArrayList<>();
        for (Coordinate[] ring : rings) {
            if (ring.length >= 4) { // fewer cannot make a LinearRing
                if (CGAlgorithms.isCCW(ring)) {
                    unassigned.add(FACTORY.createLinearRing(ring));
                } else {
                    shells.add(FACTORY.createLinearRing(ring));
                    holes.add(new ArrayList<>());
                }
            }
        }
        for (LinearRing hole : unassigned) {
            int shell = 0;
            // The envelope test is a cheap filter before the exact point-in-ring test on the
            // hole's first vertex; the first shell that passes both takes the hole.
            while (shell < shells.size() && !(shells.get(shell).getEnvelopeInternal().contains(hole.getEnvelopeInternal())
                    && CGAlgorithms.isPointInRing(hole.getCoordinateN(0), shells.get(shell).getCoordinates()))) {
                shell++;
            }
            if (shell == shells.size()) {
                shells.add(hole);
                holes.add(new ArrayList<>());
            } else {
                holes.get(shell).add(hole);
            }
        }
        Polygon[] polygons = new Polygon[shells.size()];
        for (int i = 0; i < polygons.length; i++) {
            polygons[i] = FACTORY.createPolygon(shells.get(i), holes.get(i).toArray(new LinearRing[0]));
        }
        // One shell gives a Polygon and several give a MultiPolygon; if no ring had four points,
        // the result is an empty MultiPolygon.
        return polygons.length == 1 ? polygons[0] : FACTORY.createMultiPolygon(polygons);
    }
}
