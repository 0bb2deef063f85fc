package com.daltevex.slider;

import com.daltevex.transform.RangeModel;

import javax.swing.event.ChangeListener;

/**
 * Joins a range slider to a {@link RangeModel}: the slider reads the model's bounds and interval
 * here, its moves set the model, and its listeners hear of every change of the model.
 */
public class BoundedIntervalRangeSliderAdapter {
    private final RangeModel model;
    private final int minimumExtent;
    private final int maximumExtent;

    /**
     * The extents bound, in world units, the interval the slider may set; 0 leaves that side
     * to the model's own bounds.
     */
    public BoundedIntervalRangeSliderAdapter(RangeModel model, int minimumExtent, int maximumExtent) {
        this.model = model;
        this.minimumExtent = minimumExtent;
        this.maximumExtent = maximumExtent;
    }

    public double getMinimum() {
        return model.getMinimum();
    }

    public double getMaximum() {
        return model.getMaximum();
    }

    public double getStart() {
        return model.getStart();
    }

    public double getExtent() {
        return model.getExtent();
    }

    public void setRange(double start, double extent) {
        extent = Math.max(extent, minimumExtent);
        model.setRange(start, maximumExtent > 0 ? Math.min(extent, maximumExtent) : extent);
    }

    public void addChangeListener(ChangeListener listener) {
        model.addChangeListener(listener);
    }
}
