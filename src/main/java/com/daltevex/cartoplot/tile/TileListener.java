package com.daltevex.cartoplot.tile;

/**
 * Told when a tile has finished loading, successfully or not.
 */
public interface TileListener {
    void tileLoaded(Tile tile);
}
