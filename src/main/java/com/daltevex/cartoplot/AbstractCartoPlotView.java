/*
 * Converts between screen pixels, Web Mercator world units and longitude/latitude, and uses these
 * conversions for hit testing and drawing. The two range models feed the screen transform.
 * toWorld, toScreenX and toScreenY combine it with lat2y and y2lat. setModel moves one repaint
 * listener from the old model's selection, probing and georeferencing service to the new one, then
 * rebuilds the canvas layers and schedules an update. DataLayer draws each row in three passes:
 * base colors, selected highlights and probed outlines. The rubber band and the paint time are
 * drawn last. The static tile helpers turn longitude and latitude into tile indices counted from
 * the west and the south.
 */
package com.daltevex.cartoplot;

import com.daltevex.cartoplot.georeferencing.GeoReferencingService;
import com.daltevex.crossplatform.CPCanvas;
import com.daltevex.crossplatform.CPFactory;
import com.daltevex.igraphics.AbstractIDrawing;
import com.daltevex.igraphics.CPColor;
import com.daltevex.igraphics.IGraphics;
import com.daltevex.igraphics.Point;
import com.daltevex.igraphics.Rectangle;
import com.daltevex.igraphics.Rectangle2D;
import com.daltevex.igraphics.colortheme.ColorTheme;
import com.daltevex.properties.Properties;
import com.daltevex.properties.Property;
import com.daltevex.transform.RangeModel;
import com.daltevex.transform.ScreenTransform;
import com.vividsolutions.jts.algorithm.locate.SimplePointInAreaLocator;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Location;
import com.vividsolutions.jts.geom.Polygon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Platform-independent part of a carto plot view: the world and its range models, the view
 * properties, the model with its selection and probing, and the layer that draws the rows.
 * Map tiles are numbered like the world: x from the west, y from the south.
 */
public abstract class AbstractCartoPlotView<Component, Color, Row, Column> implements CartoPlotView<Component, Color, Row, Column> {
    /**
     * The view properties whose changes are told to the properties listeners.
     */
    public enum PropertyType {
        /**
         * Each value keys exactly one of the four properties created below.
         */
        ColorTheme, TileEffect, Wrap, DrawTileGrid
    }

    /**
     * How map tiles are drawn.
     */
    public enum TileEffect {
        /**
         * None is the default that the tileEffect property starts with.
         */
        None, BlackWhite
    }

    /**
     * Latitude of the Web Mercator world's northern edge, where y is 180.
     */
    private static final double MAX_LATITUDE = Math.toDegrees(Math.atan(Math.sinh(Math.PI)));

    /**
     * Screen distance in pixels within which a point row counts as close.
     */
    private static final int PROBE_DISTANCE = 5;

    protected final CPCanvas canvas;
    /**
     * The registry from which the four view properties below are created, each keyed by its
     * PropertyType.
     */
    protected final Properties<PropertyType> properties = new Properties<>();
    protected final Timer timer;
    /**
     * Built over the two range models; its x and y parts do every pixel/world conversion in
     * toWorld, toScreenX and toScreenY.
     */
    protected final ScreenTransform screenTransform;
    private final CPFactory<Component, ?, ?, Color> factory;
    private final RangeModel xRangeModel = new RangeModel(-180, 180);
    /**
     * Vertical range in Web Mercator y, not latitude; toWorld and toScreenY convert through y2lat
     * and lat2y.
     */
    private final RangeModel yRangeModel = new RangeModel(-180, 180);
    private final Property<ColorTheme> colorTheme;
    private final Property<TileEffect> tileEffect = properties.createProperty(PropertyType.TileEffect, TileEffect.None);
    private final Property<Boolean> wrap = properties.createProperty(PropertyType.Wrap, false);
    private final Property<Boolean> drawTileGrid = properties.createProperty(PropertyType.DrawTileGrid, false);
    private final RubberBand rubberBand = new RubberBand();
    private final GeometryFactory geometryFactory = new GeometryFactory();
    /**
     * A single listener instance, so setModel can remove from the old model exactly the listener
     * it added there.
     */
    private final ChangeListener repaintListener = new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
            repaint();
        }
    };
    /**
     * Null until setModel is called; while it is null, the hit tests find nothing and DataLayer
     * reports itself inactive.
     */
    private CartoPlotModel<Color, Row, Column> model;
    /**
     * Only stored and returned here; nothing in this class acts on it.
     */
    private boolean selectionMode;

    public AbstractCartoPlotView(final CPCanvas canvas, CPFactory<Component, ?, ?, Color> factory) {
        this.canvas = canvas;
        this.factory = factory;
        // The default theme needs colors from the factory, so it is created here rather than where
        // the field is declared.
        colorTheme = properties.createProperty(PropertyType.ColorTheme, new ColorTheme(false, factory.createColor(255, 255, 255, 255), factory.createColor(0, 0, 0, 255)));
        screenTransform = new ScreenTransform(xRangeModel, yRangeModel);
        // Draws once more after changes come to rest.
        timer = new Timer(200, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                canvas.refresh();
            }
        });
        // Without this, the timer would refresh the canvas every 200 ms for as long as it runs.
        timer.setRepeats(false);
    }

    /**
     * Web Mercator y in degree units, ln(tan(pi/4 + lat/2)) converted to degrees. Latitude is
     * clamped to ±MAX_LATITUDE first, so the poles, where tan is infinite, map to ±180. Example:
     * latitude 0 gives 0, and MAX_LATITUDE (about 85.05) gives 180.
     */
    public static double lat2y(double lat) {
        final double clamped = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, lat));
        return Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(clamped) / 2)));
    }

    /**
     * Inverse of lat2y: 2·atan(e^y) − pi/2, with y taken in radians. y = 180 gives about 85.05 and
     * y = 0 gives 0. There is no clamping, so y beyond ±180 still gives a latitude below 90.
     */
    public static double y2lat(double y) {
        return Math.toDegrees(2 * Math.atan(Math.exp(Math.toRadians(y))) - Math.PI / 2);
    }

    /**
     * 2^zoom columns span 360 degrees. Example: longitude 0 at zoom 2 gives floor(180/360·4) = 2.
     * Longitude 180 gives 2^zoom, one past the last column.
     */
    public static int getTileX(double lon, int zoom) {
        return (int) Math.floor((lon + 180) / 360 * Math.pow(2, zoom));
    }

    public static int getTileY(double lat, int zoom) {
        // Rows count from the south through the Mercator y. Example: latitude 0 at zoom 1 gives
        // floor(180/360·2) = 1, the northern of the two rows.
        return (int) Math.floor((lat2y(lat) + 180) / 360 * Math.pow(2, zoom));
    }

    /**
     * @return the tile's bounds in world units
     */
    public static Rectangle2D tile2boundingBox(int x, int y, int zoom) {
        // A tile is 360/2^zoom world units on each side. Example: zoom 1, x 1, y 0 gives (0, -180,
        // 180, 180), the southeastern quarter.
        final double size = 360 / Math.pow(2, zoom);
        return new Rectangle2D.Double(x * size - 180, y * size - 180, size, size);
    }

    public Property<ColorTheme> getColorTheme() {
        return colorTheme;
    }

    public Property<TileEffect> getTileEffect() {
        return tileEffect;
    }

    public Property<Boolean> getWrap() {
        return wrap;
    }

    public Property<Boolean> getDrawTileGrid() {
        return drawTileGrid;
    }

    /**
     * When true, DataLayer writes the paint time at pixel (10, 20) after everything else.
     */
    public abstract boolean isShowTiming();

    /**
     * Called by setModel after the canvas layers have been rebuilt.
     */
    protected abstract void scheduleUpdate();

    /**
     * Called on every selection, probing or georeferencing change of the model, and on each
     * rubber-band step.
     */
    protected abstract void repaint();

    /**
     * Replaces the canvas layers with new ones.
     */
    public void createOverplots() {
        // Removing the old layers first keeps them from piling up when the model is set more than
        // once.
        canvas.removeAllLayers();
        populateOverplots();
    }

    /**
     * An override that skips this call leaves no layer that draws the rows.
     */
    protected void populateOverplots() {
        canvas.addLayer(new DataLayer());
    }

    @Override
    public CartoPlotModel<Color, Row, Column> getModel() {
        return model;
    }

    @Override
    public void setModel(CartoPlotModel<Color, Row, Column> model) {
        // Detaching from the old model stops its later changes from repainting this view. For
        // Selection, setting the same model again removes and then re-adds the listener, so it is
        // never registered twice.
        if (this.model != null) {
            this.model.getSelection().removeChangeListener(repaintListener);
            this.model.getProbing().removeChangeListener(repaintListener);
            this.model.getGeoReferencingService().removeChangeListener(repaintListener);
        }
        this.model = model;
        if (model != null) {
            model.getSelection().addChangeListener(repaintListener);
            model.getProbing().addChangeListener(repaintListener);
            model.getGeoReferencingService().addChangeListener(repaintListener);
        }
        // The layers are rebuilt and an update is scheduled even when the new model is null.
        createOverplots();
        scheduleUpdate();
    }

    @Override
    public Row getClosestRow(int x, int y) {
        if (model == null) {
            return null;
        }
        // Area hits are tested in longitude/latitude, so the click is converted to the world once,
        // before the loop.
        final Coordinate world = toWorld(x, y);
        Row closest = null;
        // Squared distances avoid a square root. Starting one above 5² = 25 means a point exactly
        // 5 pixels away (dx 3, dy 4) still counts, while one at dx 5, dy 1 (26) does not.
        int closestDistance = PROBE_DISTANCE * PROBE_DISTANCE + 1;
        for (Row row : model.getDataFrame().rows()) {
            final Geometry geometry = model.getGeoReferencingService().getGeometry(row);
            // A point has no area, so points are compared in screen pixels. The nearest one wins,
            // and on a tie the earlier row stays because of the strict less-than.
            if (geometry instanceof com.vividsolutions.jts.geom.Point) {
                final int dx = toScreenX(geometry.getCoordinate()) - x;
                final int dy = toScreenY(geometry.getCoordinate()) - y;
                if (dx * dx + dy * dy < closestDistance) {
                    closestDistance = dx * dx + dy * dy;
                    closest = row;
                }
            } else if (geometry != null && SimplePointInAreaLocator.locate(world, geometry) != Location.EXTERIOR) {
                return row;
            }
        }
        return closest;
    }

    @Override
    public List<Row> getRows(Rectangle2D screen) {
        final List<Row> rows = new ArrayList<>();
        if (model != null) {
            // Screen y grows downward while world y grows upward, so the bottom edge gives the
            // world minimum. Envelope orders the corners itself in any case. Pixel values are
            // truncated to int first.
            final Coordinate min = toWorld((int) screen.getMinX(), (int) screen.getMaxY());
            final Coordinate max = toWorld((int) screen.getMaxX(), (int) screen.getMinY());
            final Geometry box = geometryFactory.toGeometry(new Envelope(min, max));
            for (Row row : model.getDataFrame().rows()) {
                final Geometry geometry = model.getGeoReferencingService().getGeometry(row);
                // intersects counts touching too, so a row lying on the band's edge is included;
                // rows without a geometry are skipped.
                if (geometry != null && box.intersects(geometry)) {
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    /**
     * @return the longitude and latitude at the screen point
     */
    private Coordinate toWorld(int x, int y) {
        // x needs no further step, since world x already is longitude; y goes from screen to
        // Mercator y to latitude.
        return new Coordinate(screenTransform.getX().screenToWorld(x), y2lat(screenTransform.getY().screenToWorld(y)));
    }

    private int toScreenX(Coordinate lonLat) {
        return screenTransform.getX().worldToScreen(lonLat.x);
    }

    private int toScreenY(Coordinate lonLat) {
        // Latitude is clamped by lat2y, so points beyond about ±85.05 are drawn at the world's top
        // or bottom edge.
        return screenTransform.getY().worldToScreen(lat2y(lonLat.y));
    }

    @Override
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    @Override
    public boolean isSelectionMode() {
        return selectionMode;
    }

    @Override
    public RubberBand getRubberBand() {
        return rubberBand;
    }

    @Override
    public void startRubberBand(int x, int y) {
        rubberBand.start(x, y);
        // Every band step repaints, so DataLayer shows the band at once.
        repaint();
    }

    @Override
    public void stretchRubberBand(int x, int y) {
        rubberBand.stretch(x, y);
        repaint();
    }

    @Override
    public void stopRubberBand() {
        // Only an active band triggers a repaint, so a stop with no band drawn does nothing.
        if (rubberBand.isActive()) {
            rubberBand.stop();
            repaint();
        }
    }

    @Override
    public Rectangle2D getRubberBandScreen() {
        return rubberBand.getScreenRectangle();
    }

    @Override
    public ScreenTransform getScreenTransform() {
        return screenTransform;
    }

    /**
     * Sets both range models at once; {@code animate} is not supported.
     */
    @Override
    public void zoom(boolean animate, double minX, double maxX, double minY, double maxY) {
        // The second argument is the extent, max − min. Example: minX -90, maxX 90 gives start -90
        // and extent 180. The two models are set one after the other, with no clamping to the
        // world here.
        xRangeModel.setRange(minX, maxX - minX);
        yRangeModel.setRange(minY, maxY - minY);
    }

    @Override
    public RangeModel getXRangeModel() {
        return xRangeModel;
    }

    @Override
    public RangeModel getYRangeModel() {
        return yRangeModel;
    }

    /**
     * Draws each row's geometry in its color, then the selected rows, the probed row, the rubber
     * band and, when asked, the time the drawing took.
     */
    private class DataLayer extends AbstractIDrawing {
        @Override
        public boolean isActive() {
            // draw uses the model without checking it, so it relies on this returning false while
            // no model is set.
            return model != null;
        }

        @Override
        public void draw(IGraphics iG, Point origin, double width, double height, Rectangle clip) {
            final long start = System.nanoTime();
            final GeoReferencingService<?, Row> service = model.getGeoReferencingService();
            // Highlights are collected in the first pass and drawn after it, so they lie on top of
            // every row's base color instead of under rows drawn later.
            final List<Geometry> selected = new ArrayList<>();
            final List<Geometry> probed = new ArrayList<>();
            for (Row row : model.getDataFrame().rows()) {
                final Geometry geometry = service.getGeometry(row);
                if (geometry != null) {
                    iG.setColor(model.getColor(row));
                    // The base pass fills every geometry, with points as 3-pixel squares.
                    drawGeometry(iG, geometry, true, 3);
                    if (model.getSelection().isSelected(row)) {
                        selected.add(geometry);
                    }
                    if (model.getProbing().isSelected(row)) {
                        probed.add(geometry);
                    }
                }
            }
            final CPColor foreground = colorTheme.getValue().getForeground();
            // Selected rows are filled again in the fixed opaque color (255, 200, 0), with 5-pixel
            // points so they show around the 3-pixel base points.
            iG.setColor(factory.createColor(255, 200, 0, 255));
            for (Geometry geometry : selected) {
                drawGeometry(iG, geometry, true, 5);
            }
            // This color stays set, so the probed outlines, the rubber band and the timing text
            // all use the theme foreground.
            iG.setColor(foreground);
            for (Geometry geometry : probed) {
                // Probed rows are outlined, not filled, with 9-pixel squares, so their own color
                // stays visible inside.
                drawGeometry(iG, geometry, false, 9);
            }
            final Rectangle2D band = getRubberBandScreen();
            if (band != null) {
                iG.drawRectangle((int) band.getX(), (int) band.getY(), (int) band.getWidth(), (int) band.getHeight());
            }
            if (isShowTiming()) {
                // Elapsed nanoseconds divided by 1e6 give milliseconds; 2,500,000 ns prints
                // "Paint: 2.5 ms".
                iG.drawString(String.format("Paint: %.1f ms", (System.nanoTime() - start) / 1e6), 10, 20);
            }
        }

        /**
         * Points are squares of the given size in pixels; polygons are their outer rings.
         */
        private void drawGeometry(IGraphics iG, Geometry geometry, boolean fill, int pointSize) {
            // A single Point or Polygon has one part, itself, while a multi-geometry draws each of
            // its members.
            for (int i = 0; i < geometry.getNumGeometries(); i++) {
                final Geometry part = geometry.getGeometryN(i);
                if (part instanceof com.vividsolutions.jts.geom.Point) {
                    // Halving with integers centers the square: sizes 3, 5 and 9 start 1, 2 and 4
                    // pixels above and left of the point.
                    final int x = toScreenX(part.getCoordinate()) - pointSize / 2;
                    final int y = toScreenY(part.getCoordinate()) - pointSize / 2;
                    if (fill) {
                        iG.fillRectangle(x, y, pointSize, pointSize);
                    } else {
                        iG.drawRectangle(x, y, pointSize, pointSize);
                    }
                } else if (part instanceof Polygon) {
                    // Only the outer ring is used, so holes are not drawn; the ring's last
                    // coordinate repeats its first.
                    final Coordinate[] ring = ((Polygon) part).getExteriorRing().getCoordinates();
                    final int[] xs = new int[ring.length];
                    final int[] ys = new int[ring.length];
                    for (int j = 0; j < ring.length; j++) {
                        xs[j] = toScreenX(ring[j]);
                        ys[j] = toScreenY(ring[j]);
                    }
                    if (fill) {
                        iG.fillPolygon(xs, ys, ring.length);
                    } else {
                        iG.drawPolygon(xs, ys, ring.length);
                    }
                }
            }
        }
    }
}
