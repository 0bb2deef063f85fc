/*
 * Forwards each IGraphics drawing call unchanged to the wrapped Java2D context, so every shape and
 * string is drawn with that context's current color, transform and clip.
 */
package com.daltevex.igraphics.swing;

import com.daltevex.igraphics.CPColor;
import com.daltevex.igraphics.IGraphics;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * {@link IGraphics} drawing into a Java2D context.
 */
public class SwingIGraphics implements IGraphics {
    private final Graphics2D context;

    public SwingIGraphics(Graphics2D context) {
        this.context = context;
    }

    public Graphics2D getContext() {
        return context;
    }

    @Override
    public void setColor(CPColor color) {
        // The native color is cast to java.awt.Color, so a CPColor whose native color is any other
        // type throws ClassCastException here.
        context.setColor((Color) color.getNativeColor());
    }

    @Override
    public void drawRectangle(int x, int y, int width, int height) {
        context.drawRect(x, y, width, height);
    }

    @Override
    public void fillRectangle(int x, int y, int width, int height) {
        context.fillRect(x, y, width, height);
    }

    @Override
    public void drawPolygon(int[] xs, int[] ys, int count) {
        // Only the first count entries of xs and ys are used as corner points.
        context.drawPolygon(xs, ys, count);
    }

    @Override
    public void fillPolygon(int[] xs, int[] ys, int count) {
        context.fillPolygon(xs, ys, count);
    }

    @Override
    public void drawString(String text, int x, int y) {
        context.drawString(text, x, y);
    }
}
