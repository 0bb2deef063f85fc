package com.daltevex.molap.dataframe;

/**
 * A table whose rows and columns are addressed by keys.
 */
public interface DataFrame<Row, Column, Value> {
    Iterable<Row> rows();

    Iterable<Column> columns();

    String getColumnName(Column column);

    Class<?> getColumnClass(Column column);

    Value getValueAt(Row row, Column column);
}
