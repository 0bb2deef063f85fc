/*
 * Presents a Swing TableModel as a DataFrame keyed by integer row and column positions. Value,
 * name and class lookups read the model on each call, so they follow later model changes. rows()
 * and columns() instead return lists built from the counts at the time of the call.
 */
package com.daltevex.molap.dataframe;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;

/**
 * A {@link DataFrame} over a table: the row and column keys are the table's row and column indexes.
 */
public class DefaultDataFrame implements DataFrame<Integer, Integer, Object> {
    private final TableModel tableModel;

    public DefaultDataFrame(TableModel tableModel) {
        this.tableModel = tableModel;
    }

    @Override
    public Iterable<Integer> rows() {
        return indexes(tableModel.getRowCount());
    }

    @Override
    public Iterable<Integer> columns() {
        return indexes(tableModel.getColumnCount());
    }

    /**
     * Builds the keys 0 to count - 1 as a new list: 3 gives [0, 1, 2], and 0 gives an empty list.
     */
    private static List<Integer> indexes(int count) {
        final List<Integer> indexes = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            indexes.add(i);
        }
        return indexes;
    }

    @Override
    public String getColumnName(Integer column) {
        return tableModel.getColumnName(column);
    }

    @Override
    public Class<?> getColumnClass(Integer column) {
        return tableModel.getColumnClass(column);
    }

    @Override
    public Object getValueAt(Integer row, Integer column) {
        // The Integer keys are unboxed for the model, so a null row or column throws
        // NullPointerException.
        return tableModel.getValueAt(row, column);
    }
}
