package com.daltevex.slider.swing;

import com.daltevex.slider.BoundedIntervalRangeSliderAdapter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.SwingConstants;

/**
 * A slider whose track spans the bounds of its adapter and whose thumb is the selected interval.
 * A vertical slider has the maximum at the top, as north is up on a map.
 */
public class JRangeSlider extends JComponent {
    private static final Color TRACK = new Color(236, 236, 233);
    private static final Color THUMB = new Color(178, 178, 172);
    private final BoundedIntervalRangeSliderAdapter adapter;
    private final boolean vertical;

    /**
     * @param orientation {@link SwingConstants#HORIZONTAL} (0) or {@link SwingConstants#VERTICAL} (1)
     */
    public JRangeSlider(BoundedIntervalRangeSliderAdapter adapter, int orientation) {
        this.adapter = adapter;
        this.vertical = orientation == SwingConstants.VERTICAL;
        setPreferredSize(new Dimension(14, 14));
        adapter.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                repaint();
            }
        });
    }

    public BoundedIntervalRangeSliderAdapter getAdapter() {
        return adapter;
    }

    public boolean isVertical() {
        return vertical;
    }

    private int length() {
        return Math.max(1, vertical ? getHeight() : getWidth());
    }

    /**
     * The pixel along the slider for a world value.
     */
    public int toPixel(double value) {
        final double pixel = (value - adapter.getMinimum()) / (adapter.getMaximum() - adapter.getMinimum()) * length();
        return (int) Math.round(vertical ? length() - pixel : pixel);
    }

    /**
     * The world value at a pixel along the slider.
     */
    public double toValue(int pixel) {
        return adapter.getMinimum() + (vertical ? length() - pixel : pixel) * (adapter.getMaximum() - adapter.getMinimum()) / length();
    }

    @Override
    protected void paintComponent(Graphics g) {
        final int a = toPixel(adapter.getStart());
        final int b = toPixel(adapter.getStart() + adapter.getExtent());
        final int low = Math.min(a, b);
        final int size = Math.max(a, b) - low;
        g.setColor(TRACK);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(THUMB);
        if (vertical) {
            g.fill3DRect(1, low, getWidth() - 2, size, true);
        } else {
            g.fill3DRect(low, 1, size, getHeight() - 2, true);
        }
    }
}
