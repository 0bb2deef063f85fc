package com.daltevex.cartoplot.tile;

/**
 * CARTO light base map tiles.
 */
public class CartoDBLightTileFactoryInfo extends TileFactoryInfo {
    public CartoDBLightTileFactoryInfo() {
        super("https://a.basemaps.cartocdn.com/light_all/{z}/{x}/{y}.png");
    }
}
