package com.daltevex.data.table;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Writer;
import java.nio.file.Files;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.table.TableModel;

/**
 * Reads and writes tables: gzip'ed Java serialization (the bundled {@code *.ser.gz} tables) and
 * tab-delimited text.
 */
public final class TableHelper {
    private TableHelper() {
    }

    /**
     * Reads a table written by {@link #write}, and closes the stream.
     */
    public static TableModel read(InputStream in) throws IOException, ClassNotFoundException {
        try (ObjectInputStream objects = new ObjectInputStream(new GZIPInputStream(in))) {
            return (TableModel) objects.readObject();
        }
    }

    /**
     * @param table a serializable table, such as a {@link SimpleTableModel}
     */
    public static void write(TableModel table, File file) throws IOException {
        try (ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(new FileOutputStream(file)))) {
            out.writeObject(table);
        }
    }

    /**
     * @return the index of the first column with that name, or -1 when there is none or the table
     *         is null
     */
    public static int findColumn(TableModel table, String name) {
        for (int column = 0; table != null && column < table.getColumnCount(); column++) {
            if (name.equals(table.getColumnName(column))) {
                return column;
            }
        }
        return -1;
    }

    /**
     * Writes UTF-8 text: a header of column names, then one line per row, tab-separated. Null
     * cells are empty; geometries are written as WKT, which is their toString.
     */
    public static void writeTabDelimited(TableModel table, File file) throws IOException {
        try (Writer out = Files.newBufferedWriter(file.toPath())) {
            for (int row = -1; row < table.getRowCount(); row++) {
                for (int column = 0; column < table.getColumnCount(); column++) {
                    Object value = row < 0 ? table.getColumnName(column) : table.getValueAt(row, column);
                    out.write((column > 0 ? "\t" : "") + (value == null ? "" : value));
                }
                out.write('\n');
            }
        }
    }
}
