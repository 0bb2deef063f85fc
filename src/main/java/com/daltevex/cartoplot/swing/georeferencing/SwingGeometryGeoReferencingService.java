/*
 * Swing editor for a GeometryGeoReferencingService, which takes geometries directly from a column
 * of the data frame. The constructor passes the shared SwingFactory instance and the frame to the
 * superclass. getEditor shows the frame's columns in a combo box, preselects the current geometry
 * column, and writes each new choice back through setGeometryIndex.
 */
package com.daltevex.cartoplot.swing.georeferencing;

import com.daltevex.cartoplot.georeferencing.GeometryGeoReferencingService;
import com.daltevex.crossplatform.swing.SwingFactory;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.molap.dataframe.swing.ColumnsComboBoxModel;
import com.daltevex.molap.dataframe.swing.VariableComboBox;

import java.awt.GridLayout;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Uses the coordinates in a column as geometries without any geocoding
 */
public class SwingGeometryGeoReferencingService<R, C> extends GeometryGeoReferencingService<JComponent, R, C> {

    public SwingGeometryGeoReferencingService(DataFrame<R, C, ?> datatable) {
        super(SwingFactory.getInstance(), datatable);
    }

    @Override
    public JComponent getEditor() {
        final JComboBox comboBox = new VariableComboBox(new ColumnsComboBoxModel(dataFrame, false, true));
        // The selection is matched by item, using the current geometry column key itself and not
        // an offset position.
        comboBox.setSelectedItem(getGeometryIndex());
        comboBox.getModel().addListDataListener(new ListDataListener() {
            public void intervalAdded(ListDataEvent e) {

            }

            public void intervalRemoved(ListDataEvent e) {
            }

            // An empty selection clears the geometry column by passing null.
            public void contentsChanged(ListDataEvent e) {
                Object object = comboBox.getSelectedItem();
                if (object != null) {
                    setGeometryIndex(object);
                } else {
                    setGeometryIndex(null);
                }
            }
        });
        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(1, 1));
        panel.add(comboBox);
        return panel;
    }
}
