package com.daltevex.cartoplot.tile;

/**
 * A map tile at column x and row y of a zoom level; rows count from the south.
 */
public class Tile {
    public final int x;
    public final int y;
    public final int zoom;

    public Tile(int x, int y, int zoom) {
        this.x = x;
        this.y = y;
        this.zoom = zoom;
    }
}
