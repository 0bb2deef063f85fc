package com.daltevex.transform;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Maps one screen axis in pixels to world units. A flipped axis grows downwards on screen while its
 * world values grow upwards. Set by its {@link ScreenTransform}.
 */
public class AxisTransform {
    private final boolean flipped;
    /**
     * World value at screen pixel 0.
     */
    private double origin;
    /**
     * Pixels per world unit.
     */
    private double scale = 1;
    private final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();

    AxisTransform(boolean flipped) {
        this.flipped = flipped;
    }

    void set(double origin, double scale) {
        this.origin = origin;
        this.scale = scale;
        final ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener listener : listeners) {
            listener.stateChanged(event);
        }
    }

    public double screenToWorld(int screen) {
        return flipped ? origin - screen / scale : origin + screen / scale;
    }

    /**
     * Rounds to the nearest pixel; values far off screen saturate instead of overflowing.
     */
    public int worldToScreen(double world) {
        return (int) Math.floor((flipped ? origin - world : world - origin) * scale + 0.5);
    }

    public void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }
}
