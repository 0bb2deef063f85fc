package com.daltevex.molap.dataframe.swing;

import com.daltevex.molap.dataframe.DataFrame;

import javax.swing.DefaultComboBoxModel;

/**
 * The column keys of a data frame as items, after a null "none" item when asked for. A selection
 * change fires contentsChanged.
 */
public class ColumnsComboBoxModel extends DefaultComboBoxModel<Object> {
    private final DataFrame frame;

    /**
     * @param numbersOnly whether to list only columns whose class is a Number
     */
    public <C> ColumnsComboBoxModel(DataFrame<?, C, ?> frame, boolean numbersOnly, boolean withNone) {
        this.frame = frame;
        if (withNone) {
            addElement(null);
        }
        for (C column : frame.columns()) {
            if (!numbersOnly || Number.class.isAssignableFrom(frame.getColumnClass(column))) {
                addElement(column);
            }
        }
    }

    /**
     * @return the column's name, or "" for none
     */
    String getName(Object column) {
        return column == null ? "" : frame.getColumnName(column);
    }
}
