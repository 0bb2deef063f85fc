/*
 * Lets layers draw outlines, filled shapes and text without naming a platform; SwingCanvas hands
 * them a SwingIGraphics for this.
 */
package com.daltevex.igraphics;

/**
 * Platform-independent drawing in screen pixels.
 */
public interface IGraphics {
    void setColor(CPColor color);

    void drawRectangle(int x, int y, int width, int height);

    void fillRectangle(int x, int y, int width, int height);

    /**
     * Only the first count entries of xs and ys are used.
     */
    void drawPolygon(int[] xs, int[] ys, int count);

    void fillPolygon(int[] xs, int[] ys, int count);

    void drawString(String text, int x, int y);
}
