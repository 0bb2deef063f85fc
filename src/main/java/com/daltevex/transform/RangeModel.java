package com.daltevex.transform;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A visible interval from start to start + extent inside fixed bounds, in world units. Listeners
 * are told of every change of the interval.
 */
public class RangeModel {
    private final double minimum;
    private final double maximum;
    private double start;
    private double extent;
    private final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * The interval starts as the whole of the bounds.
     */
    public RangeModel(double minimum, double maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
        this.start = minimum;
        this.extent = maximum - minimum;
    }

    public double getMinimum() {
        return minimum;
    }

    public double getMaximum() {
        return maximum;
    }

    public double getMaximumExtent() {
        return maximum - minimum;
    }

    public double getStart() {
        return start;
    }

    public double getExtent() {
        return extent;
    }

    /**
     * Sets the interval, cut down to the bounds: a too wide extent is narrowed and the start is
     * moved inside.
     */
    public void setRange(double start, double extent) {
        extent = Math.min(extent, getMaximumExtent());
        start = Math.max(minimum, Math.min(start, maximum - extent));
        if (start != this.start || extent != this.extent) {
            this.start = start;
            this.extent = extent;
            final ChangeEvent event = new ChangeEvent(this);
            for (ChangeListener listener : listeners) {
                listener.stateChanged(event);
            }
        }
    }

    public void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }
}
