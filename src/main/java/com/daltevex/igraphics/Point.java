package com.daltevex.igraphics;

/**
 * A point in whole pixels.
 */
public class Point {
    public final int x;
    public final int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
