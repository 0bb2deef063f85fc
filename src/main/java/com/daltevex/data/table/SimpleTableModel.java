package com.daltevex.data.table;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * A serializable, read-only table holding its own column names, column classes and values.
 */
public class SimpleTableModel extends AbstractTableModel {
    private static final long serialVersionUID = 1L;

    private final String[] names;
    private final Class<?>[] classes;
    private final Object[][] values;

    /**
     * @param values one array per row
     */
    public SimpleTableModel(String[] names, Class<?>[] classes, Object[][] values) {
        this.names = names;
        this.classes = classes;
        this.values = values;
    }

    /**
     * Copies the table's column names and classes, and its rows when copyRows is true; otherwise
     * the copy has the same columns and no rows.
     */
    public SimpleTableModel(TableModel table, boolean copyRows) {
        this(new String[table.getColumnCount()], new Class<?>[table.getColumnCount()],
                new Object[copyRows ? table.getRowCount() : 0][table.getColumnCount()]);
        for (int column = 0; column < names.length; column++) {
            names[column] = table.getColumnName(column);
            classes[column] = table.getColumnClass(column);
            for (int row = 0; row < values.length; row++) {
                values[row][column] = table.getValueAt(row, column);
            }
        }
    }

    @Override
    public int getRowCount() {
        return values.length;
    }

    @Override
    public int getColumnCount() {
        return names.length;
    }

    @Override
    public String getColumnName(int column) {
        return names[column];
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return classes[column];
    }

    @Override
    public Object getValueAt(int row, int column) {
        return values[row][column];
    }
}
