/*
 * Points tiles at the OpenStreetMap standard server's z/x/y URL template.
 */
package com.daltevex.cartoplot.tile;

/**
 * OpenStreetMap standard tiles.
 */
public class OSMTileFactoryInfo extends TileFactoryInfo {
    public OSMTileFactoryInfo() {
        super("https://tile.openstreetmap.org/{z}/{x}/{y}.png");
    }
}
