package com.daltevex.plot.guide;

import com.daltevex.transform.AxisTransform;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * A vertical number {@link Guide} on the given side of a plot: ticks at the edge facing the plot,
 * labels beside them.
 */
public class YNumberOneDScreenTransformAxisGuide extends Guide {
    private final Type type;

    public YNumberOneDScreenTransformAxisGuide(Type type, AxisTransform transform) {
        super(transform, true);
        this.type = type;
    }

    @Override
    protected void paintTick(Graphics g, int y, String label) {
        final FontMetrics metrics = g.getFontMetrics();
        final int baseline = y + metrics.getAscent() / 2;
        if (type == Type.Left) {
            g.drawLine(getWidth() - TICK, y, getWidth(), y);
            g.drawString(label, getWidth() - TICK - 2 - metrics.stringWidth(label), baseline);
        } else {
            g.drawLine(0, y, TICK, y);
            g.drawString(label, TICK + 2, baseline);
        }
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(TICK + 4 + getFontMetrics(getFont()).stringWidth("-00000.00"), 0);
    }
}
