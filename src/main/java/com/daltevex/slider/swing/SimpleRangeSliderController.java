package com.daltevex.slider.swing;

import com.daltevex.slider.BoundedIntervalRangeSliderAdapter;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Drives a {@link JRangeSlider} with the mouse: dragging the thumb's body moves the interval, and
 * when resizing is allowed, dragging within a few pixels of an end moves that end.
 */
public class SimpleRangeSliderController extends MouseAdapter {
    private static final int GRIP = 4;
    private enum Drag { None, Body, Start, End }

    private final JRangeSlider slider;
    private final boolean resizable;
    private Drag drag = Drag.None;
    private int pressed;
    private double start;
    private double extent;

    /**
     * Attaches itself to the slider; {@code resizable} allows dragging the ends.
     */
    public SimpleRangeSliderController(JRangeSlider slider, boolean resizable) {
        this.slider = slider;
        this.resizable = resizable;
        slider.addMouseListener(this);
        slider.addMouseMotionListener(this);
    }

    private int along(MouseEvent e) {
        return slider.isVertical() ? e.getY() : e.getX();
    }

    @Override
    public void mousePressed(MouseEvent e) {
        final BoundedIntervalRangeSliderAdapter adapter = slider.getAdapter();
        pressed = along(e);
        start = adapter.getStart();
        extent = adapter.getExtent();
        final int a = slider.toPixel(start);
        final int b = slider.toPixel(start + extent);
        if (resizable && Math.abs(pressed - a) <= GRIP) {
            drag = Drag.Start;
        } else if (resizable && Math.abs(pressed - b) <= GRIP) {
            drag = Drag.End;
        } else {
            drag = pressed >= Math.min(a, b) && pressed <= Math.max(a, b) ? Drag.Body : Drag.None;
        }
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        final BoundedIntervalRangeSliderAdapter adapter = slider.getAdapter();
        final double delta = slider.toValue(along(e)) - slider.toValue(pressed);
        // The ends stay a grip apart so the interval never closes.
        final double least = Math.abs(slider.toValue(2 * GRIP) - slider.toValue(0));
        final double end = start + extent;
        if (drag == Drag.Body) {
            adapter.setRange(start + delta, extent);
        } else if (drag == Drag.Start) {
            final double newStart = Math.max(adapter.getMinimum(), Math.min(start + delta, end - least));
            adapter.setRange(newStart, end - newStart);
        } else if (drag == Drag.End) {
            adapter.setRange(start, Math.min(adapter.getMaximum(), Math.max(end + delta, start + least)) - start);
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        drag = Drag.None;
    }
}
