package com.daltevex.plot.guide;

import com.daltevex.plot.AxisPlotPanel;
import com.daltevex.transform.AxisTransform;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * An axis beside a plot: number ticks at round steps for the world values that an
 * {@link AxisTransform} maps to the plot's pixels, repainted when the transform changes.
 */
public abstract class Guide extends JComponent {
    /**
     * The side of the plot the guide stands on.
     */
    public enum Type {
        Left, Right
    }

    protected static final int TICK = 4;
    private final AxisTransform transform;
    private final boolean vertical;
    private AxisPlotPanel panel;

    protected Guide(AxisTransform transform, boolean vertical) {
        this.transform = transform;
        this.vertical = vertical;
        setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 10));
        transform.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                repaint();
            }
        });
    }

    /**
     * The panel whose plot the ticks line up with; without one the guide is taken to start where
     * the plot starts.
     */
    public void setPanel(AxisPlotPanel panel) {
        this.panel = panel;
    }

    @Override
    protected void paintComponent(Graphics g) {
        final int length = vertical ? getHeight() : getWidth();
        if (length == 0) {
            return;
        }
        // The transform counts the plot's pixels, so shift by where this guide sits on the plot.
        final Point origin = panel == null ? new Point() : SwingUtilities.convertPoint(this, 0, 0, panel.getPlotContainer());
        final int offset = vertical ? origin.y : origin.x;
        final double a = transform.screenToWorld(offset);
        final double b = transform.screenToWorld(offset + length);
        final double step = niceStep(Math.abs(b - a) * (vertical ? 40 : 80) / length);
        final String format = "%." + Math.max(0, (int) -Math.floor(Math.log10(step))) + "f";
        for (long i = (long) Math.ceil(Math.min(a, b) / step); i * step <= Math.max(a, b); i++) {
            paintTick(g, transform.worldToScreen(i * step) - offset, String.format(format, i * step));
        }
    }

    /**
     * The smallest of 1, 2 or 5 times a power of ten that is at least the given step.
     */
    private static double niceStep(double step) {
        final double power = Math.pow(10, Math.floor(Math.log10(step)));
        final double mantissa = step / power;
        return (mantissa <= 1 ? 1 : mantissa <= 2 ? 2 : mantissa <= 5 ? 5 : 10) * power;
    }

    /**
     * Paints one tick and its label at the given pixel along the guide.
     */
    protected abstract void paintTick(Graphics g, int pixel, String label);
}
