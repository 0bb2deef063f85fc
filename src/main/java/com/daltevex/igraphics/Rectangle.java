package com.daltevex.igraphics;

/**
 * A rectangle in whole pixels with its top-left corner at x, y.
 */
public class Rectangle {
    public int x;
    public int y;
    public int width;
    public int height;

    public Rectangle(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
