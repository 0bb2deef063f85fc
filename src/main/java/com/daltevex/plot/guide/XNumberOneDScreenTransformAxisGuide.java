package com.daltevex.plot.guide;

import com.daltevex.transform.AxisTransform;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * A horizontal number {@link Guide} below a plot: ticks at the top edge, labels under them.
 */
public class XNumberOneDScreenTransformAxisGuide extends Guide {
    public XNumberOneDScreenTransformAxisGuide(AxisTransform transform) {
        super(transform, false);
    }

    @Override
    protected void paintTick(Graphics g, int x, String label) {
        final FontMetrics metrics = g.getFontMetrics();
        g.drawLine(x, 0, x, TICK);
        final int width = metrics.stringWidth(label);
        // Labels at the ends are pushed inside rather than cut off.
        g.drawString(label, Math.max(0, Math.min(getWidth() - width, x - width / 2)), TICK + metrics.getAscent());
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(0, TICK + getFontMetrics(getFont()).getHeight() + 2);
    }
}
