package com.daltevex.cartoplot;

import com.daltevex.license.LicenseModel;
import com.daltevex.molap.dataframe.DataFrame;

/**
 * A carto plot: a view of a model and the controller that drives it. Subclasses create the view
 * and the controller in their constructors.
 */
public abstract class AbstractCartoPlot<Component, Color, Row, Column> {
    /**
     * The license handed to each view created from now on; null until a key is set.
     */
    protected static LicenseModel licenseModel;

    protected CartoPlotView<Component, Color, Row, Column> view;
    protected CartoPlotController<Component, Color, Row, Column> controller;

    /**
     * Shows the frame through the model that {@link #createModel(DataFrame)} makes of it.
     */
    public void load(DataFrame dataFrame) {
        setModel(createModel(dataFrame));
    }

    public CartoPlotModel<Color, Row, Column> getModel() {
        return view.getModel();
    }

    public void setModel(CartoPlotModel<Color, Row, Column> model) {
        view.setModel(model);
    }

    public abstract CartoPlotView<Component, Color, Row, Column> getView();

    protected abstract CartoPlotView<Component, Color, Row, Column> createView();

    protected abstract CartoPlotModel<Color, Row, Column> createModel(DataFrame dataFrame);

    public abstract Component getNativeComponent();
}
