package com.daltevex.data.table;

import javax.swing.table.TableModel;

/**
 * A column of a table, shown by its name. Two instances are equal when they name the same column
 * of the same table.
 */
public class Column {
    private final TableModel table;
    private final int column;

    public Column(TableModel table, int column) {
        this.table = table;
        this.column = column;
    }

    public int getColumn() {
        return column;
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof Column && ((Column) object).table == table && ((Column) object).column == column;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(table) * 31 + column;
    }

    @Override
    public String toString() {
        return table.getColumnName(column);
    }
}
