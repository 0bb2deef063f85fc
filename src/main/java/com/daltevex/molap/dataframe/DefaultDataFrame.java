package com.daltevex.molap.dataframe;

import java.util.stream.IntStream;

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
        return () -> IntStream.range(0, tableModel.getRowCount()).iterator();
    }

    @Override
    public Iterable<Integer> columns() {
        return () -> IntStream.range(0, tableModel.getColumnCount()).iterator();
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
        return tableModel.getValueAt(row, column);
    }
}
