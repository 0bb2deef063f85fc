package com.daltevex.helper;

import java.util.Random;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Tables for demonstrations.
 */
public class TableHelper {
    /**
     * Makes rows scattered round one random center per category, with the columns Longitude and
     * Latitude (numbers), Category (text) and, past three columns, random values named Value 1,
     * Value 2 and so on. The same arguments give the same table.
     */
    public static TableModel createRandomCartoTableModel(int columnCount, int rowCount, int categoryCount) {
        final Random random = new Random(0);
        final double[][] centers = new double[categoryCount][];
        for (int i = 0; i < categoryCount; i++) {
            centers[i] = new double[]{random.nextDouble() * 300 - 150, random.nextDouble() * 120 - 60};
        }
        final String[] names = new String[columnCount];
        for (int column = 0; column < columnCount; column++) {
            names[column] = column < 3 ? new String[]{"Longitude", "Latitude", "Category"}[column] : "Value " + (column - 2);
        }
        final Object[][] data = new Object[rowCount][columnCount];
        for (int row = 0; row < rowCount; row++) {
            final int category = random.nextInt(categoryCount);
            for (int column = 0; column < columnCount; column++) {
                data[row][column] = column == 2 ? "Category " + (category + 1) : column < 2 ? centers[category][column] + random.nextGaussian() * 8 : random.nextDouble();
            }
        }
        return new DefaultTableModel(data, names) {
            @Override
            public Class<?> getColumnClass(int column) {
                return column == 2 ? String.class : Double.class;
            }
        };
    }
}
