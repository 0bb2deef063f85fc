/*
 * Adds a Swing timing flag and abstract hooks for the X and Y guides, the license model and the
 * tile factory to the shared CartoPlot view base. Changing the flag asks the canvas to repaint.
 */
package com.daltevex.cartoplot.swing;

import com.daltevex.cartoplot.swing.tile.SwingTileFactory;
import com.daltevex.crossplatform.CPCanvas;
import com.daltevex.crossplatform.CPFactory;
import com.daltevex.license.LicenseModel;
import com.daltevex.plot.guide.Guide;

/**
 * Abstract super class of all CartoPlot views.
 */
public abstract class AbstractCartoPlotView<Component,Color,Row,Column> extends com.daltevex.cartoplot.AbstractCartoPlotView<Component,Color,Row,Column> {

    private boolean showTiming;

    public AbstractCartoPlotView(CPCanvas canvas, CPFactory<Component, ?, ?, Color> factory) {
        super(canvas, factory);
    }

    public boolean isShowTiming() {
        return showTiming;
    }

    public void setShowTiming(boolean showTiming) {
        this.showTiming = showTiming;
        // The canvas is repainted right away so that a changed flag shows on the next paint
        // without waiting for some other event.
        canvas.repaint();
    }

    @Override
    public abstract void setLicenseModel(LicenseModel licenseModel);

    public abstract Guide getXGuide();

    public abstract Guide getYGuide();

    public abstract void setTileFactory(SwingTileFactory tileFactory);
}
