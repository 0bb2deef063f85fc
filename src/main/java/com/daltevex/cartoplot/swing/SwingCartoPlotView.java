/*
 * Shows a map plot in Swing as a layered pane that stacks the plot canvas with an optional license
 * banner. Background tiles come from a CartoDB light or dark tile source, chosen by the color
 * theme, and can be turned to grey. Tile loads, screen-transform changes, resizes and property
 * changes all end in a repaint or a scheduled update of the pane. The tile layer is added to the
 * canvas before the inherited overplots and draws each loaded tile in view through the shared
 * screen transform. Every property change rebuilds the tile factory.
 */
package com.daltevex.cartoplot.swing;

import com.daltevex.cartoplot.swing.tile.SwingTile;
import com.daltevex.cartoplot.swing.tile.SwingTileFactory;
import com.daltevex.cartoplot.tile.CartoDBDarkTileFactoryInfo;
import com.daltevex.cartoplot.tile.CartoDBLightTileFactoryInfo;
import com.daltevex.cartoplot.tile.OSMTileFactoryInfo;
import com.daltevex.cartoplot.tile.Tile;
import com.daltevex.cartoplot.tile.TileFactoryInfo;
import com.daltevex.cartoplot.tile.TileListener;
import com.daltevex.crossplatform.swing.SwingFactory;
import com.daltevex.helper.SwingHelper;
import com.daltevex.igraphics.AbstractIDrawing;
import com.daltevex.igraphics.CPColor;
import com.daltevex.igraphics.CPColorFactory;
import com.daltevex.igraphics.IGraphics;
import com.daltevex.igraphics.Point;
import com.daltevex.igraphics.Rectangle;
import com.daltevex.igraphics.Rectangle2D;
import com.daltevex.igraphics.colortheme.ColorTheme;
import com.daltevex.igraphics.swing.SwingIGraphics;
import com.daltevex.labeling.EnhancedJLabel;
import com.daltevex.license.LicenseModel;
import com.daltevex.plot.guide.Guide;
import com.daltevex.plot.guide.XNumberOneDScreenTransformAxisGuide;
import com.daltevex.plot.guide.YNumberOneDScreenTransformAxisGuide;
import com.daltevex.properties.PropertiesListener;
import com.daltevex.properties.PropertyEvent;
import com.daltevex.transform.ScreenTransformEvent;
import com.daltevex.transform.ScreenTransformListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.color.ColorSpace;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorConvertOp;
import java.awt.image.RescaleOp;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.OverlayLayout;

/**
 * Swing form of the cartographic plot view; the component to embed is the layered pane from
 * getNativeComponent, not the canvas.
 */
public class SwingCartoPlotView<Row, C, Column> extends AbstractCartoPlotView<JComponent, Color, Row, Column> {
    private final JComponent pane;
    private Guide xGuide;
    private Guide yGuide;
    /**
     * Turns RGBA values into the CPColor wrappers that the color theme and the IGraphics drawing
     * calls expect.
     */
    private CPColorFactory<Color> colorFactory = SwingFactory.getInstance();
    private JPanel licensePanel;
    private ComponentAdapter licenseResizeListener;
    TileFactoryInfo tileFactoryInfo = new OSMTileFactoryInfo();
    SwingTileFactory tileFactory;

    /**
     * Any property change builds a fresh tile factory, so its settings and cached tiles start
     * over, then rebuilds the overplots and asks for an update.
     */
    private final PropertiesListener<PropertyType> propertiesListener = new PropertiesListener<PropertyType>() {
        @Override
        public void propertyChanged(PropertyType propertyType, PropertyEvent e) {
            initTileFactory();
            createOverplots();

            // Runs after the rebuild so that the update draws the new layers and tile source.
            scheduleUpdate();

            // Update UI
            if (propertyType == PropertyType.ColorTheme) {
                // updateUI is overridden below to copy the inherited background into the theme and
                // clear the tile cache, so a theme change restyles the pane and reloads the tiles.
                pane.updateUI();
                pane.repaint();
            }
        }
    };

    @Override
    protected void scheduleUpdate() {
        // Nothing happens while the pane is hidden; the hierarchy listener refreshes the canvas
        // once it shows again.
        if (pane.isShowing()) {
            timer.restart();
            pane.repaint();
        }
    }

    @Override
    protected void repaint() {
        pane.repaint();
    }

    private float overlayAlpha = 0.3f;
    /**
     * Tiles load apart from painting, so each finished tile asks for a repaint, and the tile layer
     * then draws it.
     */
    private TileListener tileListener = new TileListener() {
        @Override
        public void tileLoaded(Tile tile) {
            pane.repaint();
        }
    };

    public SwingCartoPlotView() {
        super(SwingFactory.getInstance().createCanvas(), SwingFactory.getInstance());

        // Clearing the background first makes getBackground return the color inherited from the
        // parent container, which then becomes the theme background, so the plot blends with its
        // surroundings.
        pane = new JLayeredPane() {
            @Override
            public void updateUI() {
                pane.setBackground(null);
                final ColorTheme colorTheme = getColorTheme().getValue();
                if (colorTheme != null) {
                    // Take the inherited background color into the color theme
                    final Color bg = pane.getBackground();
                    if (bg != null) {
                        colorTheme.setBackground(colorFactory.createColor(bg.getRed(), bg.getGreen(), bg.getBlue(), bg.getAlpha()));
                    }
                    pane.setBackground((Color) colorTheme.getBackground().getNativeColor());
                    pane.setForeground((Color) colorTheme.getForeground().getNativeColor());
                }
                // Cached tiles may have been made with the old theme's grey effect, so they are
                // dropped and fetched again.
                if (tileFactory != null) {
                    tileFactory.clearCache();
                }

            }
        };
        // OverlayLayout stacks the children on top of each other, so the canvas and the license
        // panel share the full area of the pane.
        pane.setLayout(new OverlayLayout(pane));
        pane.add((Component) canvas.getNativeComponent(), JLayeredPane.MODAL_LAYER);
        properties.addPropertiesListener(propertiesListener);

        pane.setOpaque(true);

        // Hierarchy events fire for other changes too, so only a change of the showing state
        // refreshes the canvas.
        pane.addHierarchyListener(new HierarchyListener() {
            @Override
            public void hierarchyChanged(HierarchyEvent e) {
                // Refresh canvas when the showing state changes
                if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
                    refreshCanvas();
                }
            }
        });

        // Needs the color theme from the superclass, which is why it runs after super() and before
        // any painting.
        initTileFactory();

        xGuide = new XNumberOneDScreenTransformAxisGuide(screenTransform.getX());
        yGuide = new YNumberOneDScreenTransformAxisGuide(Guide.Type.Left, screenTransform.getY());

        // Each pan or zoom restarts the inherited timer and repaints at once, so the tile layer
        // follows the new view right away.
        screenTransform.addScreenTransformListener(new ScreenTransformListener() {
            @Override
            public void transformChanged(ScreenTransformEvent e) {
                timer.restart();
                pane.repaint();
            }
        });

        // Keeps the screen transform's screen size equal to the pane, since zoom and tile ranges
        // are worked out from it.
        pane.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                Dimension size = pane.getSize();
                screenTransform.setScreenSize(size);
            }
        });

        // A second listener on the same events asks for an update whenever the pane is shown or
        // resized.
        pane.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                scheduleUpdate();
            }

            @Override
            public void componentResized(ComponentEvent e) {
                scheduleUpdate();
            }
        });
    }

    private void initTileFactory() {
        // Set default tile factory
        TileFactoryInfo info;
        // A dark theme picks dark tiles and any other theme picks light tiles; the tile source is
        // chosen again on each property change.
        if (getColorTheme().getValue().isDark()) {
            info = new CartoDBDarkTileFactoryInfo();
        } else {
            info = new CartoDBLightTileFactoryInfo();
        }
        setTileFactory(new SwingTileFactory(info) {
            @Override
            protected BufferedImage createImage(byte[] tileData) throws IOException {
                BufferedImage image = super.createImage(tileData);
                if (getTileEffect().getValue() == TileEffect.BlackWhite) {
                    if (image != null) {
                        // The tile is first drawn into a four-band ARGB image, so the four scale
                        // factors of the RescaleOp below line up with its bands.
                        final BufferedImage argbImage = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
                        argbImage.getGraphics().drawImage(image, 0, 0, null);

                        // Converts the ARGB image to grey in place; alpha is kept.
                        BufferedImageOp op = new ColorConvertOp(ColorSpace.getInstance(ColorSpace.CS_GRAY), null);
                        BufferedImage filtered = op.filter(argbImage, argbImage);

                        if (getColorTheme().getValue().isDark()) {
                            // Each grey value v becomes 127 - 0.5·v, so white (255) goes to 0
                            // (clamped from -0.5) and black goes to 127: a dark, inverted map. The
                            // alpha factor of 1 with offset 0 leaves transparency as it was.
                            op = new RescaleOp(new float[]{-0.5f, -0.5f, -0.5f, 1}, new float[]{127f, 127f, 127f, 0}, null);
                            filtered = op.filter(filtered, filtered);
                        } else {
                            // Each grey value v becomes 127 + 0.5·v, so black goes to 127 and
                            // white to 254, which gives a light, low-contrast map.
                            op = new RescaleOp(new float[]{0.5f, 0.5f, 0.5f, 1}, new float[]{127f, 127f, 127f, 0}, null);
                            filtered = op.filter(filtered, filtered);
                        }
                        return filtered;
                    } else {
                        return null;
                    }
                } else {
                    return image;
                }
            }
        });
    }

    /**
     * The tile layer is added before the inherited overplots, so the overplots draw on top of the
     * map.
     */
    @Override
    protected void populateOverplots() {
        // Add tile layer
        canvas.addLayer(new TileLayer());

        super.populateOverplots();
    }

    @Override
    public JComponent getNativeComponent() {
        return pane;
    }

    @Override
    public void setLicenseModel(LicenseModel licenseModel) {
        // Removes the earlier banner and its resize listener, so repeated calls never stack
        // banners or listeners.
        if (licensePanel != null) {
            pane.removeComponentListener(licenseResizeListener);
            pane.remove(licensePanel);
            licensePanel = null;
            licenseResizeListener = null;
        }

        // A banner is shown only when there is no license model or it does not verify as Valid;
        // the text is the verify state, or "Unregistered version" when the model is null.
        if (licenseModel == null || licenseModel.verify() != LicenseModel.State.Valid) {
            final EnhancedJLabel licenseLabel = new EnhancedJLabel();
            licenseLabel.setEffect(EnhancedJLabel.Effect.Outline);
            licenseLabel.setText(licenseModel == null ? "Unregistered version" : licenseModel.verify().toString());
            licenseLabel.setForeground(new Color(0, 0, 0, 63));
            licenseLabel.setBackground(new Color(255, 255, 255));
            licenseLabel.setEffectOpacity(0.2f);

            licensePanel = new JPanel() {
                @Override
                public void paint(Graphics g) {
                    Graphics2D g2d = (Graphics2D) g;
                    // Turns on text antialiasing before the children paint, so the large outlined
                    // label is drawn smooth.
                    g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

                    super.paint(g2d);
                }
            };
            licensePanel.setOpaque(false);
            licensePanel.setLayout(new OverlayLayout(licensePanel));
            licensePanel.add(licenseLabel);
            licenseLabel.setFont(licenseLabel.getFont().deriveFont(Font.BOLD, 32.0f));

            // Index 0 in the MODAL_LAYER puts the banner in front of the canvas, which shares that
            // layer.
            pane.add(licensePanel, JLayeredPane.MODAL_LAYER, 0);

            // The banner is only moved on resize, to the bottom center of the pane.
            licenseResizeListener = new ComponentAdapter() {
                @Override
                public void componentResized(ComponentEvent e) {
                    SwingHelper.centerBottom(pane, licensePanel);
                }
            };
            pane.addComponentListener(licenseResizeListener);
        }
    }

    @Override
    public Guide getXGuide() {
        return xGuide;
    }

    @Override
    public Guide getYGuide() {
        return yGuide;
    }

    private void refreshCanvas() {
        canvas.refresh();
    }

    /**
     * Draws the map tiles under all other layers; it is always active, so tiles are drawn on every
     * canvas paint.
     */
    private class TileLayer extends AbstractIDrawing {
        @Override
        public boolean isActive() {
            return true;
        }

        @Override
        public void draw(IGraphics iG, Point origin, double width, double height, Rectangle clip) {
            Graphics2D g2d = ((SwingIGraphics) iG).getContext();

            final int tileSize = 256;

            // Calculate visible world tiles level
            int zoom;
            // Zoom comes from how much world width one screen pixel covers. For example, a world
            // width of 360 over 1024 pixels gives pixelSize = 360/(360·1024) = 1/1024, then
            // 1024/256 = 4 tiles, log2(4) = 2, so zoom 2. Results below 0 are clamped to 0.
            Rectangle2D worldRectangle = screenTransform.screenToWorld(new Rectangle(0, 0, (int) width, (int) height));
            double pixelSize = worldRectangle.getWidth() / (360.0 * width);
            zoom = Math.max(0, (int) Math.round(Math.log(1.0 / (pixelSize) / tileSize) / Math.log(2)));

            // Calculate visible world tiles
            int xmin = getTileX(Math.max(-180, worldRectangle.getMinX()), zoom) - 1;
            // World x is clamped to ±180 and world y, after y2lat, to ±90. Each range is then
            // widened by one tile on every side, so tiles that are only partly on screen are also
            // drawn.
            int ymin = getTileY(Math.max(-90, com.daltevex.cartoplot.AbstractCartoPlotView.y2lat(worldRectangle.getMinY())), zoom) - 1;
            int xmax = getTileX(Math.min(180, worldRectangle.getMaxX()), zoom) + 1;
            int ymax = getTileY(Math.min(90, com.daltevex.cartoplot.AbstractCartoPlotView.y2lat(worldRectangle.getMaxY())), zoom) + 1;

            // Configure rendering hints
            Object oldTextAntialiasing = g2d.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);
            // Keeps any text antialiasing hint the caller set and turns it on only if none is set;
            // the hints below favor smooth scaling of tile images.
            g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, oldTextAntialiasing != null ? oldTextAntialiasing : RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

            // Loop over visible world tiles
            if (tileFactory != null) {
                // The wrap setting is handed to the tile factory for each tile index, including
                // indexes outside the world range from the one-tile margin.
                boolean isWrap = getWrap().getValue();
                for (int x = xmin; x <= xmax; x += 1) {
                    for (int y = ymin; y <= ymax; y += 1) {
                        final SwingTile tile = tileFactory.getTile(x, y, zoom, isWrap);

                        // Draw tile if image is ready
                        if (tile != null && tile.isLoaded()) {
                            // Transform tile coordinates to screen
                            Rectangle2D b = tile2boundingBox(x, y, zoom);
                            Rectangle s = screenTransform.worldToScreen(b);

                            final BufferedImage image = tile.getImage();
                            if (image != null) {
                                // The whole tile image is stretched to the tile's screen
                                // rectangle, so zoom levels between whole numbers scale the
                                // 256-pixel tiles.
                                g2d.drawImage(image, s.x, s.y, s.x + s.width, s.y + s.height,
                                        0, 0, image.getWidth(), image.getHeight(), null);
                            }
                        }
                    }
                }
            }

            // Draw tile grid
            if (getDrawTileGrid().getValue()) {
                // Both colors have alpha 40 out of 255, so the grid stays faint over any tile.
                CPColor bg = colorFactory.createColor(0, 0, 0, 40);
                CPColor fg = colorFactory.createColor(255, 255, 255, 40);

                for (int x = xmin; x <= xmax; x += 1) {
                    for (int y = ymin; y <= ymax; y += 1) {
                        Rectangle2D b = tile2boundingBox(x, y, zoom);
                        Rectangle r = screenTransform.worldToScreen(b);

                        int x0 = r.x;
                        int y0 = r.y;

                        iG.setColor(bg);
                        // Draws a dark outline and a light outline one pixel apart, so the grid
                        // shows on both light and dark tiles.
                        iG.drawRectangle(x0, y0, r.width, r.height);
                        iG.setColor(fg);
                        iG.drawRectangle(x0 + 1, y0 + 1, r.width, r.height);

                        // Labels each cell with its tile x, y and zoom, drawn twice in the dark
                        // color at offsets 0 and 2 with the light color between them, so the text
                        // shows on any background.
                        String label = x + ", " + y + ", " + zoom;

                        g2d.setColor((Color) bg.getNativeColor());
                        g2d.drawString(label, x0 + 10, y0 + 20);
                        g2d.drawString(label, x0 + 10 + 2, y0 + 20 + 2);

                        g2d.setColor((Color) fg.getNativeColor());
                        g2d.drawString(label, x0 + 10 + 1, y0 + 20 + 1);
                    }
                }
            }
        }
    }

    @Override
    public void setTileFactory(SwingTileFactory tileFactory) {
        // The identity check keeps one factory from getting the listener twice; the old factory
        // loses the listener so it no longer triggers repaints.
        if (this.tileFactory != tileFactory) {
            if (this.tileFactory != null) {
                this.tileFactory.removeTileListener(tileListener);
            }
            this.tileFactory = tileFactory;
            if (this.tileFactory != null) {
                this.tileFactory.addTileListener(tileListener);
                // Sets each new factory to a thread pool of 6.
                tileFactory.setThreadPoolSize(6);
            }
        }
    }
}
