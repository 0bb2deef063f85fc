/*
 * Checks the map view's static projection and tiling helpers. It converts latitude to the
 * projected y coordinate and back, turns a longitude and latitude into a tile column and row at a
 * zoom level, and turns a tile index back into its bounding box in world units.
 */
package com.daltevex.cartoplot;

import com.daltevex.igraphics.Rectangle2D;

import org.junit.Test;

import static com.daltevex.cartoplot.AbstractCartoPlotView.getTileX;
import static com.daltevex.cartoplot.AbstractCartoPlotView.getTileY;
import static com.daltevex.cartoplot.AbstractCartoPlotView.lat2y;
import static com.daltevex.cartoplot.AbstractCartoPlotView.tile2boundingBox;
import static com.daltevex.cartoplot.AbstractCartoPlotView.y2lat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AbstractCartoPlotViewTest {
    @Test
    public void tilesAreNumberedFromTheSouthWestAndHoldTheirPoints() {
        assertEquals(180, lat2y(y2lat(180)), 1e-9);
        assertEquals(46.95, y2lat(lat2y(46.95)), 1e-9);
        // At zoom 3 the rows run from 0 at the far south to 7 at the far north, so row numbers
        // grow northward.
        assertEquals(0, getTileY(-80, 3));
        assertEquals(7, getTileY(80, 3));
        assertEquals(0, getTileX(-179, 3));
        // Bern lies in the tile the indexes give, in world units.
        final Rectangle2D box = tile2boundingBox(getTileX(7.44, 10), getTileY(46.95, 10), 10);
        // The box is half-open: its minimum edge belongs to the tile and its maximum edge does
        // not, which is why the checks use <= and <.
        assertTrue(box.getMinX() <= 7.44 && 7.44 < box.getMaxX());
        assertTrue(box.getMinY() <= lat2y(46.95) && lat2y(46.95) < box.getMaxY());
    }
}
