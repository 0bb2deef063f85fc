/*
 * Wraps a CartoPlot view and controller in a Swing root component, with constructors that start
 * from a CartoPlotModel, a Swing TableModel or a DataFrame. A table model is first wrapped as a
 * DataFrame. A DataFrame then becomes a DefaultCartoPlotModel with Swing colour maps and the
 * default geo-referencing service for that frame. The license model is static, so setLicenseKey
 * must run before a plot is constructed for its view to receive the key. main follows that order
 * and shows a random table inside a CartoPlotPanel.
 */
package com.daltevex.cartoplot.swing;

import com.daltevex.application.ApplicationModel;
import com.daltevex.application.ApplicationModelFactory;
import com.daltevex.cartoplot.AbstractCartoPlot;
import com.daltevex.cartoplot.CartoPlotController;
import com.daltevex.cartoplot.CartoPlotModel;
import com.daltevex.cartoplot.CartoPlotView;
import com.daltevex.cartoplot.DefaultCartoPlotModel;
import com.daltevex.cartoplot.swing.georeferencing.SwingGeoReferencingServiceFactory;
import com.daltevex.colormap.swing.SwingColorMapFactory;
import com.daltevex.helper.TableHelper;
import com.daltevex.license.SimpleLicenseModel;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.molap.dataframe.DefaultDataFrame;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.OverlayLayout;
import javax.swing.table.TableModel;

/**
 * A Swing CartoPlot for displaying a table.
 */
public class SwingCartoPlot<R, C> extends AbstractCartoPlot<JComponent, Color, R, C> {
    private final JComponent rootComponent;

    public SwingCartoPlot() {
        // The anonymous subclass is needed because JComponent is abstract. OverlayLayout stacks
        // the children on top of one another.
        rootComponent = new JComponent() {
        };
        rootComponent.setLayout(new OverlayLayout(rootComponent));
        // The view is created before the controller, which is built from it. The view takes
        // whatever license model is set at this moment.
        view = createView();
        view.setLicenseModel(licenseModel);

        controller = createController(view);

        rootComponent.add((Component) view.getNativeComponent());
        rootComponent.validate();
    }

    public SwingCartoPlot(CartoPlotModel model) {
        // Each convenience constructor runs the no-argument one first, so the view and controller
        // exist before any model is loaded.
        this();
        setModel(model);
    }

    public SwingCartoPlot(TableModel model) {
        this();
        loadTableModel(model);
    }

    public SwingCartoPlot(DataFrame dataFrame) {
        this();
        load(dataFrame);
    }

    public static void setLicenseKey(String licenseeName, String licenseeKey) {
        licenseModel = new SimpleLicenseModel(ApplicationModelFactory.HIGH_D_API_V1, licenseeName, licenseeKey);
    }

    void loadTableModel(TableModel tableModel) {
        setModel(createModel(tableModel));
    }

    @Override
    public SwingCartoPlotView getView() {
        return (SwingCartoPlotView) view;
    }

    protected CartoPlotModel createModel(TableModel tableModel) {
        // The table is wrapped in a DefaultDataFrame and sent through the DataFrame overload, so
        // both input paths build the model the same way.
        return createModel((DataFrame) new DefaultDataFrame(tableModel));
    }

    protected CartoPlotModel<Color, R, C> createModel(DataFrame dataFrame) {
        return (CartoPlotModel) new DefaultCartoPlotModel(dataFrame,
                SwingColorMapFactory.getInstance(),
                SwingGeoReferencingServiceFactory.getInstance(dataFrame).getDefault());
    }

    @Override
    protected SwingCartoPlotView createView() {
        return new SwingCartoPlotView<>();
    }

    protected CartoPlotController createController(CartoPlotView view) {
        return new SwingCartoPlotController<>(view);
    }

    @Override
    public JComponent getNativeComponent() {
        return rootComponent;
    }

    public static void main(final String[] args) {
        setLicenseKey("Example Licensee", "XXXXX-XXXXX-XXXXX-XXXXX-XXXXX-XXXXX");

        final TableModel tableModel = TableHelper.createRandomCartoTableModel(3, 10_000, 10);
        final SwingCartoPlot<Object, Object> cartoPlot = new SwingCartoPlot<>(tableModel);

        ApplicationModel applicationModel = ApplicationModelFactory.HIGH_D_API_V1;
        final JFrame window = new JFrame(applicationModel.getName() + " " + applicationModel.getVersion() + ", Copyright (c) " + applicationModel.getCopyright() + " " + applicationModel.getEdition());
        window.setSize(600, 600);
        window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        final CartoPlotPanel panel = new CartoPlotPanel(cartoPlot);
        window.getContentPane().add(panel);

        window.setLocationRelativeTo(null);
        window.setVisible(true);
    }
}
