package com.daltevex.data.table;

import javax.swing.DefaultComboBoxModel;
import javax.swing.table.TableModel;

/**
 * The columns of a table as {@link Column} items, after a null "none" item when asked for. A
 * selection change fires contentsChanged.
 */
public class ColumnsComboBoxModel extends DefaultComboBoxModel<Column> {
    /**
     * @param table the table, or null for a model holding only "none"
     * @param numbersOnly whether to list only columns whose class is a Number
     */
    public ColumnsComboBoxModel(TableModel table, boolean numbersOnly, boolean withNone) {
        if (withNone) {
            addElement(null);
        }
        for (int i = 0; table != null && i < table.getColumnCount(); i++) {
            if (!numbersOnly || Number.class.isAssignableFrom(table.getColumnClass(i))) {
                addElement(new Column(table, i));
            }
        }
    }
}
