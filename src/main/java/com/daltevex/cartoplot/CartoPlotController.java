package com.daltevex.cartoplot;

import java.awt.geom.Rectangle2D;

/**
 * Turns user input on a view's component into selection, zooming and panning.
 */
public interface CartoPlotController<Component, Color, Row, Column> {
    void setView(CartoPlotView<Component, Color, Row, Column> view);

    /**
     * @return the world rectangle the range models show
     */
    Rectangle2D getViewport();

    /**
     * @return the world rectangle that zooming and panning stay inside
     */
    Rectangle2D getWorld();
}
