package com.daltevex.molap.dataframe.swing;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * A combo box of data-frame column keys, each shown by its column name and "none" shown empty.
 */
public class VariableComboBox extends JComboBox<Object> {
    public VariableComboBox(final ColumnsComboBoxModel model) {
        super(model);
        setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focused) {
                return super.getListCellRendererComponent(list, model.getName(value), index, selected, focused);
            }
        });
    }
}
