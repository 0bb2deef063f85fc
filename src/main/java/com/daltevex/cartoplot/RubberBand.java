package com.daltevex.cartoplot;

import com.daltevex.igraphics.Rectangle2D;

/**
 * The rectangle dragged out on screen from an anchor point to the current point.
 */
public class RubberBand {
    private boolean active;
    private int anchorX;
    private int anchorY;
    private int x;
    private int y;

    public boolean isActive() {
        return active;
    }

    public void start(int x, int y) {
        anchorX = x;
        anchorY = y;
        stretch(x, y);
        active = true;
    }

    public void stretch(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void stop() {
        active = false;
    }

    /**
     * @return the rectangle in screen pixels, or null when no band is being drawn
     */
    public Rectangle2D getScreenRectangle() {
        return active ? new Rectangle2D.Double(Math.min(anchorX, x), Math.min(anchorY, y), Math.abs(x - anchorX), Math.abs(y - anchorY)) : null;
    }
}
