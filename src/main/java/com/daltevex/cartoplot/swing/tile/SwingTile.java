package com.daltevex.cartoplot.swing.tile;

import com.daltevex.cartoplot.tile.Tile;

import java.awt.image.BufferedImage;

/**
 * A tile whose image is loaded in the background by a {@link SwingTileFactory}.
 */
public class SwingTile extends Tile {
    private volatile BufferedImage image;
    private volatile boolean loaded;

    SwingTile(int x, int y, int zoom) {
        super(x, y, zoom);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * The tile's image, or null before loading or when loading failed.
     */
    public BufferedImage getImage() {
        return image;
    }

    void setImage(BufferedImage image) {
        this.image = image;
        loaded = true;
    }
}
