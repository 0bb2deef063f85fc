package com.daltevex.data.table;

import javax.swing.JComboBox;

/**
 * A combo box of table columns, each shown by its name and "none" shown empty.
 */
public class VariableComboBox extends JComboBox<Column> {
    public VariableComboBox(ColumnsComboBoxModel model) {
        super(model);
    }
}
