package com.daltevex.igraphics;

/**
 * A layer of a canvas; active layers are drawn in the order they were added.
 */
public abstract class AbstractIDrawing {
    public abstract boolean isActive();

    public abstract void draw(IGraphics iG, Point origin, double width, double height, Rectangle clip);
}
