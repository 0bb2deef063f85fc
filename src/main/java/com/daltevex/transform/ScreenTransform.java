/*
 * Keeps two axis transforms that map screen pixels to world units for the intervals of an X and a
 * Y range model. A change of either range, or a new screen size, recomputes both axes with one
 * shared scale. Each axis then notifies its own listeners, and after that the screen-transform
 * listeners are told. The Y axis is flipped, so screen rows grow downward while world Y grows
 * upward.
 */
package com.daltevex.transform;

import com.daltevex.igraphics.Rectangle;
import com.daltevex.igraphics.Rectangle2D;

import java.awt.Dimension;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Maps the screen to the world shown by an X and a Y range model, with north at the top. Both axes
 * share one scale, so the ranges are fitted into the screen and centered on it; the longer screen
 * side shows more than its range.
 */
public class ScreenTransform {
    private final RangeModel xRangeModel;
    private final RangeModel yRangeModel;
    private final AxisTransform x = new AxisTransform(false);
    private final AxisTransform y = new AxisTransform(true);
    private Dimension screenSize = new Dimension(0, 0);
    private final List<ScreenTransformListener> listeners = new CopyOnWriteArrayList<>();

    public ScreenTransform(RangeModel xRangeModel, RangeModel yRangeModel) {
        this.xRangeModel = xRangeModel;
        this.yRangeModel = yRangeModel;
        final ChangeListener rangeListener = new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                update();
            }
        };
        xRangeModel.addChangeListener(rangeListener);
        yRangeModel.addChangeListener(rangeListener);
        // Gives the axes a valid mapping before any screen size is set; the 0 by 0 size is treated
        // as 1 by 1 pixels.
        update();
    }

    public AxisTransform getX() {
        return x;
    }

    public AxisTransform getY() {
        return y;
    }

    public void setScreenSize(Dimension screenSize) {
        // Copies the Dimension, so later changes to the caller's object do not alter the mapping
        // without an update.
        this.screenSize = new Dimension(screenSize);
        update();
    }

    private void update() {
        final double width = Math.max(1, screenSize.width);
        final double height = Math.max(1, screenSize.height);
        // Both ranges must fit, so the tighter side sets the scale. For a 200 by 100 screen with
        // both extents 10, the scale is min(20, 10) = 10 pixels per unit. X then shows 20 units,
        // and its origin is start + (10 - 20) / 2 = start - 5, which centers the range.
        final double scale = Math.min(width / xRangeModel.getExtent(), height / yRangeModel.getExtent());
        x.set(xRangeModel.getStart() + (xRangeModel.getExtent() - width / scale) / 2, scale);
        // For the flipped axis, origin is the world Y at the top row. Going (extent + height /
        // scale) / 2 above start puts the range's middle at the screen's middle. In the example
        // above, that is start + 10.
        y.set(yRangeModel.getStart() + (yRangeModel.getExtent() + height / scale) / 2, scale);
        final ScreenTransformEvent event = new ScreenTransformEvent(this);
        for (ScreenTransformListener listener : listeners) {
            listener.transformChanged(event);
        }
    }

    public Rectangle2D screenToWorld(Rectangle screen) {
        final double minX = x.screenToWorld(screen.x);
        final double maxX = x.screenToWorld(screen.x + screen.width);
        // Because Y is flipped, the bottom screen edge gives the smallest world Y.
        final double minY = y.screenToWorld(screen.y + screen.height);
        final double maxY = y.screenToWorld(screen.y);
        return new Rectangle2D.Double(minX, minY, maxX - minX, maxY - minY);
    }

    public Rectangle worldToScreen(Rectangle2D world) {
        final int left = x.worldToScreen(world.getMinX());
        // The top pixel row comes from the largest world Y, so the rectangle's height is positive.
        final int top = y.worldToScreen(world.getMaxY());
        return new Rectangle(left, top, x.worldToScreen(world.getMaxX()) - left, y.worldToScreen(world.getMinY()) - top);
    }

    public void addScreenTransformListener(ScreenTransformListener listener) {
        listeners.add(listener);
    }
}
