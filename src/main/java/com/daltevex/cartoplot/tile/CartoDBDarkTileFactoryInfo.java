package com.daltevex.cartoplot.tile;

/**
 * CARTO dark base map tiles.
 */
public class CartoDBDarkTileFactoryInfo extends TileFactoryInfo {
    public CartoDBDarkTileFactoryInfo() {
        super("https://a.basemaps.cartocdn.com/dark_all/{z}/{x}/{y}.png");
    }
}
