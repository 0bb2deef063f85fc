/*
 * Reads a delimited text file line by line into a table of strings. The first line names the
 * columns and fixes their count, and each later non-empty line becomes one row.
 */
package com.daltevex.data.source;

import com.daltevex.data.table.SimpleTableModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.table.TableModel;

/**
 * Delimited text with a header row of column names. Every cell is a String; an empty cell is
 * null. Quotes are not interpreted.
 */
class TextDataSource implements DataSource {
    private final File file;
    private final String delimiter;

    TextDataSource(File file, String delimiter) {
        this.file = file;
        this.delimiter = delimiter;
    }

    @Override
    public TableModel load(Charset charset) throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file),
                charset == null ? StandardCharsets.UTF_8 : charset))) {
            // An empty file gives zero columns, and every later row is then cut to an empty array.
            String[] names = split(reader.readLine());
            List<Object[]> rows = new ArrayList<>();
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                // Blank lines are skipped rather than becoming rows of nulls.
                if (!line.isEmpty()) {
                    // Pads short lines with nulls and drops extra fields, so with three names, a,b
                    // becomes a, b, null.
                    Object[] row = Arrays.copyOf(split(line), names.length);
                    for (int i = 0; i < row.length; i++) {
                        if ("".equals(row[i])) {
                            row[i] = null;
                        }
                    }
                    rows.add(row);
                }
            }
            Class<?>[] classes = new Class<?>[names.length];
            Arrays.fill(classes, String.class);
            return new SimpleTableModel(names, classes, rows.toArray(new Object[0][]));
        }
    }

    private String[] split(String line) {
        // The limit -1 keeps trailing empty fields, and the quoted delimiter is matched literally,
        // so a,,b, splits into a, "", b, "".
        return line == null ? new String[0] : line.split(Pattern.quote(delimiter), -1);
    }
}
