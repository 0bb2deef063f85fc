package com.daltevex.cartoplot;

import com.daltevex.igraphics.Rectangle2D;
import com.daltevex.license.LicenseModel;
import com.daltevex.transform.RangeModel;
import com.daltevex.transform.ScreenTransform;

import java.util.List;

/**
 * Draws a {@link CartoPlotModel} on a map. World x is longitude in degrees and world y the Web
 * Mercator y in the same units, so the world is -180 to 180 on both axes.
 */
public interface CartoPlotView<Component, Color, Row, Column> {
    Component getNativeComponent();

    /**
     * @return the model shown, or null
     */
    CartoPlotModel<Color, Row, Column> getModel();

    void setModel(CartoPlotModel<Color, Row, Column> model);

    /**
     * @return the row drawn nearest the screen point within a few pixels, or whose area holds it;
     * null if none
     */
    Row getClosestRow(int x, int y);

    /**
     * @return the rows whose geometry meets the screen rectangle
     */
    List<Row> getRows(Rectangle2D screen);

    /**
     * Records whether the current selection gesture adds (true) or removes rows.
     */
    void setSelectionMode(boolean selectionMode);

    boolean isSelectionMode();

    RubberBand getRubberBand();

    void startRubberBand(int x, int y);

    void stretchRubberBand(int x, int y);

    void stopRubberBand();

    /**
     * @return the rubber band in screen pixels, or null when none is drawn
     */
    Rectangle2D getRubberBandScreen();

    ScreenTransform getScreenTransform();

    /**
     * Shows the world rectangle, as far as it lies inside the world.
     */
    void zoom(boolean animate, double minX, double maxX, double minY, double maxY);

    RangeModel getXRangeModel();

    RangeModel getYRangeModel();

    /**
     * A null or not valid license makes the view show a watermark.
     */
    void setLicenseModel(LicenseModel licenseModel);
}
