package com.daltevex.slider.swing;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A strip beside a {@link JRangeSlider}, on the plot's side, that paints in its foreground color
 * the trapezoid joining the slider's interval to the strip's full length: which part of the range
 * the plot shows. It lies below a horizontal slider and left of a vertical one, along the same
 * pixels.
 */
public class TrapezoidRangeSlider extends JComponent {
    private final JRangeSlider slider;

    public TrapezoidRangeSlider(JRangeSlider slider) {
        this.slider = slider;
        setPreferredSize(new Dimension(12, 12));
        slider.getAdapter().addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                repaint();
            }
        });
    }

    @Override
    protected void paintComponent(Graphics g) {
        final int w = getWidth();
        final int h = getHeight();
        if (isOpaque()) {
            g.setColor(getBackground());
            g.fillRect(0, 0, w, h);
        }
        final int a = slider.toPixel(slider.getAdapter().getStart());
        final int b = slider.toPixel(slider.getAdapter().getStart() + slider.getAdapter().getExtent());
        final Polygon trapezoid = slider.isVertical()
                ? new Polygon(new int[] {w, w, 0, 0}, new int[] {b, a, h, 0}, 4)
                : new Polygon(new int[] {a, b, w, 0}, new int[] {0, 0, h, h}, 4);
        ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(getForeground());
        g.fillPolygon(trapezoid);
    }
}
