/*
 * Drives the Swing map plot end to end without a window. It builds plots from tables, data frames
 * and models and lays them out at a fixed size on the event thread. It then feeds synthetic mouse,
 * wheel and key events straight to the view's component and reads back the range models, screen
 * transform, probing and selection. Screen points come from world coordinates through the view's
 * own screen transform, so the tests follow the layout. The tile test starts a local HTTP tile
 * server, points the plot at it through a system property, and compares painted pixels as view
 * settings change.
 */
package com.daltevex.cartoplot.swing;

import com.daltevex.cartoplot.AbstractCartoPlotView;
import com.daltevex.cartoplot.CartoPlotModel;
import com.daltevex.cartoplot.DefaultCartoPlotModel;
import com.daltevex.cartoplot.swing.georeferencing.SwingLatLonGeoReferencingService;
import com.daltevex.colormap.swing.SwingColorMapFactory;
import com.daltevex.crossplatform.swing.SwingFactory;
import com.daltevex.helper.TableHelper;
import com.daltevex.igraphics.colortheme.ColorTheme;
import com.daltevex.labeling.EnhancedJLabel;
import com.daltevex.license.LicenseModel;
import com.daltevex.molap.dataframe.DefaultDataFrame;
import com.daltevex.slider.swing.JRangeSlider;
import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.junit.Test;
import tileserver.TileServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class SwingCartoPlotTest {
    /**
     * Three rows at (0, 0), (90, 0) and (-90, 45).
     */
    private static TableModel table() {
        // A DefaultTableModel reports Object for every column, so the override reports Double to
        // make both columns count as numbers for the latitude and longitude service.
        return new DefaultTableModel(new Object[][]{{0.0, 0.0}, {90.0, 0.0}, {-90.0, 45.0}}, new String[]{"Lon", "Lat"}) {
            @Override
            public Class<?> getColumnClass(int column) {
                return Double.class;
            }
        };
    }

    /**
     * Lays the plot out at the size on the event thread, as showing it in a window would.
     */
    private static JComponent show(SwingCartoPlot<?, ?> plot, final int width, final int height) throws Exception {
        final JComponent pane = plot.getView().getNativeComponent();
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                pane.setSize(width, height);
                // setSize alone would only queue a resize event, so each component listener is
                // called directly; the view has then adapted to the new size before invokeAndWait
                // returns.
                for (java.awt.event.ComponentListener listener : pane.getComponentListeners()) {
                    listener.componentResized(new ComponentEvent(pane, ComponentEvent.COMPONENT_RESIZED));
                }
                pane.doLayout();
            }
        });
        return pane;
    }

    /**
     * Longitude feeds the x transform directly, while latitude is first projected with lat2y,
     * because the y transform works in projected world units.
     */
    private static int[] screen(SwingCartoPlot<?, ?> plot, double lon, double lat) {
        return new int[]{plot.getView().getScreenTransform().getX().worldToScreen(lon),
                plot.getView().getScreenTransform().getY().worldToScreen(AbstractCartoPlotView.lat2y(lat))};
    }

    private static void mouse(JComponent pane, int id, int modifiers, int[] p) {
        // The middle button is reported only when its mask is among the modifiers, and a move
        // always carries button 0 since no button is involved.
        final int button = (modifiers & InputEvent.BUTTON2_DOWN_MASK) != 0 ? MouseEvent.BUTTON2 : MouseEvent.BUTTON1;
        pane.dispatchEvent(new MouseEvent(pane, id, 0, modifiers, p[0], p[1], 1, false, id == MouseEvent.MOUSE_MOVED ? 0 : button));
    }

    /**
     * Presses at the first point, drags through every point including the first, and releases at
     * the last; repeating the first point therefore gives a press followed by a zero-length drag
     * step.
     */
    private static void drag(JComponent pane, int modifiers, int[]... points) {
        mouse(pane, MouseEvent.MOUSE_PRESSED, modifiers, points[0]);
        for (int[] p : points) {
            mouse(pane, MouseEvent.MOUSE_DRAGGED, modifiers, p);
        }
        mouse(pane, MouseEvent.MOUSE_RELEASED, modifiers, points[points.length - 1]);
    }

    private static void key(JComponent pane, int id, int keyCode) {
        // Presses and releases both go through the first key listener's keyPressed, so the event's
        // id is the only thing that tells them apart.
        pane.getKeyListeners()[0].keyPressed(new KeyEvent(pane, id, 0, 0, keyCode, KeyEvent.CHAR_UNDEFINED));
    }

    /**
     * Searches depth first with each parent before its children, so get(0) on the result picks the
     * first match in that order.
     */
    private static <T> List<T> find(Container container, Class<T> type) {
        final List<T> found = new ArrayList<>();
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }

    @Test
    public void demoShowsTheRandomRowsByLatitudeAndLongitudeBehindTheLicenseWatermark() {
        // The licence is set before the plot is built; with this key the watermark label further
        // down reads the Invalid state.
        SwingCartoPlot.setLicenseKey("Example Licensee", "XXXXX-XXXXX-XXXXX-XXXXX-XXXXX-XXXXX");
        final SwingCartoPlot<Object, Object> plot = new SwingCartoPlot<>(TableHelper.createRandomCartoTableModel(3, 10_000, 10));
        final CartoPlotPanel panel = new CartoPlotPanel(plot);

        assertTrue(plot.getModel().getGeoReferencingService() instanceof SwingLatLonGeoReferencingService);
        int rows = 0;
        for (Object row : plot.getModel().getDataFrame().rows()) {
            // Every random row must map through the latitude and longitude service to a point
            // whose latitude stays under 86.
            assertTrue(plot.getModel().getGeoReferencingService().getGeometry(row).getCoordinate().y < 86);
            rows++;
        }
        assertEquals(10_000, rows);
        assertNotEquals(plot.getModel().getColor(0), plot.getModel().getColor(1));
        // The panel holds two range sliders, one per axis, and its first EnhancedJLabel is the
        // licence watermark.
        assertEquals(2, find(panel, JRangeSlider.class).size());
        assertEquals(LicenseModel.State.Invalid.toString(), find(panel, EnhancedJLabel.class).get(0).getText());
    }

    @Test
    public void embeddingTakesATableADataFrameOrAModel() {
        final DefaultDataFrame frame = new DefaultDataFrame(table());
        final CartoPlotModel model = new DefaultCartoPlotModel(frame, SwingColorMapFactory.getInstance(), new SwingLatLonGeoReferencingService<>(frame));
        // The same frame reaches a plot directly, through a model, and through a plain table
        // below, covering each way of embedding.
        final SwingCartoPlot<Integer, Integer> plot = new SwingCartoPlot<>(frame);
        assertTrue(plot.getModel().getGeoReferencingService().isValid());
        assertEquals(frame, new SwingCartoPlot<>(model).getModel().getDataFrame());
        // Setting a model on the panel replaces the model of the plot it wraps, not just the
        // panel's own state.
        new CartoPlotPanel(plot).setModel(model);
        assertEquals(model, plot.getModel());
        // The query rectangle starts at −1 and spans 10,000 units, wide enough in world units to
        // hold all three rows of the table.
        assertEquals(3, new SwingCartoPlot<>(table()).getView().getRows(new com.daltevex.igraphics.Rectangle2D.Double(-1, -1, 1e4, 1e4)).size());
    }

    @Test
    public void wheelZoomsAroundTheCursorAndKeysSwitchToPanningAndZooming() throws Exception {
        final SwingCartoPlot<Integer, Integer> plot = new SwingCartoPlot<>(table());
        final JComponent pane = show(plot, 360, 360);
        final SwingCartoPlotView view = plot.getView();
        final int[] at = screen(plot, 90, 0);

        // One wheel notch toward the user zooms in: the x extent drops to 342 degrees, and the
        // longitude under the cursor stays at about 90, so the zoom is centred on the cursor.
        pane.dispatchEvent(new MouseWheelEvent(pane, MouseEvent.MOUSE_WHEEL, 0, 0, at[0], at[1], 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1));
        assertEquals(342, view.getXRangeModel().getExtent(), 1e-9);
        assertEquals(90, view.getScreenTransform().getX().screenToWorld(at[0]), 1);

        // Panning far to the east stops at the world's edge.
        key(pane, KeyEvent.KEY_PRESSED, KeyEvent.VK_P);
        // Dragging from pixel 300 to 0 pulls the map 300 pixels to the left, toward the east; the
        // end of the x range is clamped at 180.
        drag(pane, InputEvent.BUTTON1_DOWN_MASK, new int[]{300, 100}, new int[]{250, 100}, new int[]{0, 100});
        assertEquals(180, view.getXRangeModel().getStart() + view.getXRangeModel().getExtent(), 1e-9);
        key(pane, KeyEvent.KEY_RELEASED, KeyEvent.VK_P);

        // Holding Z turns a middle-button drag into a zoom; dragging 10 pixels down zooms out, and
        // the extent is capped at the full 360 degrees.
        key(pane, KeyEvent.KEY_PRESSED, KeyEvent.VK_Z);
        drag(pane, InputEvent.BUTTON2_DOWN_MASK, new int[]{180, 180}, new int[]{180, 180}, new int[]{180, 190});
        assertEquals(360, view.getXRangeModel().getExtent(), 1e-9);

        // The slider's range model is the view's: moving it moves the map.
        find(new CartoPlotPanel(plot), JRangeSlider.class).get(0).getAdapter().setRange(0, 90);
        assertEquals(0, view.getScreenTransform().getX().screenToWorld(0) + 135, 1);
    }

    @Test
    public void hoverProbesAndPressesAndDragsSelect() throws Exception {
        final SwingCartoPlot<Integer, Integer> plot = new SwingCartoPlot<>(table());
        final JComponent pane = show(plot, 360, 360);
        final int[] a = screen(plot, 0, 0);
        final int[] b = screen(plot, 90, 0);
        final int[] c = screen(plot, -90, 45);
        // This point lies away from all three rows and serves as an empty spot.
        final int[] empty = screen(plot, 45, -45);

        // A plot with no model yet ignores the mouse.
        final JComponent none = show(new SwingCartoPlot<Integer, Integer>(), 360, 360);
        mouse(none, MouseEvent.MOUSE_MOVED, 0, a);
        mouse(none, MouseEvent.MOUSE_PRESSED, 0, a);

        // Hovering over a row marks it in the probing model, and hovering over the empty spot
        // clears that model again.
        mouse(pane, MouseEvent.MOUSE_MOVED, 0, a);
        assertTrue(plot.getModel().getProbing().isSelected(0));
        mouse(pane, MouseEvent.MOUSE_MOVED, 0, empty);
        assertEquals(0, plot.getModel().getProbing().getSelectedCount());

        // A plain press selects the row under it alone, a Ctrl press adds to or removes from the
        // selection, and a plain press on an empty spot clears it.
        mouse(pane, MouseEvent.MOUSE_PRESSED, 0, b);
        mouse(pane, MouseEvent.MOUSE_PRESSED, InputEvent.CTRL_DOWN_MASK, c);
        assertTrue(plot.getModel().getSelection().isSelected(1) && plot.getModel().getSelection().isSelected(2));
        mouse(pane, MouseEvent.MOUSE_PRESSED, InputEvent.CTRL_DOWN_MASK, b);
        assertFalse(plot.getModel().getSelection().isSelected(1));
        mouse(pane, MouseEvent.MOUSE_PRESSED, 0, empty);
        assertEquals(0, plot.getModel().getSelection().getSelectedCount());

        // A plain drag selects the row it passes over.
        drag(pane, InputEvent.BUTTON1_DOWN_MASK, empty, empty, c);
        assertTrue(plot.getModel().getSelection().isSelected(2));

        // A Shift drag selects the rows inside its rubber band, here the two on the equator.
        drag(pane, InputEvent.BUTTON1_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, new int[]{a[0] - 5, a[1] - 5}, new int[]{a[0] - 5, a[1] - 5}, new int[]{b[0] + 5, b[1] + 5});
        assertEquals(2, plot.getModel().getSelection().getSelectedCount());
        assertTrue(plot.getModel().getSelection().isSelected(0) && plot.getModel().getSelection().isSelected(1));
        assertFalse(plot.getView().getRubberBand().isActive());
    }

    /**
     * Paints until the tiles have loaded, and returns the picture.
     */
    private static BufferedImage paint(final JComponent pane) throws Exception {
        final BufferedImage image = new BufferedImage(pane.getWidth(), pane.getHeight(), BufferedImage.TYPE_INT_RGB);
        // Each run paints the whole pane into the same image through a new Graphics from
        // getGraphics.
        final Runnable painter = new Runnable() {
            @Override
            public void run() {
                pane.paint(image.getGraphics());
            }
        };
        // Twenty paints 25 milliseconds apart give tiles that load in the background about half a
        // second to arrive; the image returned holds the last paint.
        for (int i = 0; i < 20; i++) {
            SwingUtilities.invokeAndWait(painter);
            Thread.sleep(25);
        }
        return image;
    }

    private static int[] rgb(BufferedImage image, int x, int y) {
        final int pixel = image.getRGB(x, y);
        // Unpacks the packed pixel into red, green and blue, each from 0 to 255, dropping alpha.
        return new int[]{(pixel >> 16) & 255, (pixel >> 8) & 255, pixel & 255};
    }

    /**
     * Compares the half-open rectangle from x0 to x1 and y0 to y1 and stops at the first pixel
     * that differs.
     */
    private static boolean differs(BufferedImage a, BufferedImage b, int x0, int y0, int x1, int y1) {
        for (int x = x0; x < x1; x++) {
            for (int y = y0; y < y1; y++) {
                if (a.getRGB(x, y) != b.getRGB(x, y)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void viewSettingsChangeTilesGridWrapAndTiming() throws Exception {
        // Port 0 lets the system choose a free port, and the finally block stops the server and
        // clears the property so later tests do not fetch from it.
        final HttpServer server = TileServer.start(0);
        System.setProperty("cartoplot.tileServer", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            // The table is empty, so only the tiles and view decorations are painted.
            final SwingCartoPlot<Integer, Integer> plot = new SwingCartoPlot<>(new DefaultTableModel());
            final SwingCartoPlotView<?, ?, ?> view = plot.getView();
            // Twice as wide as high: the world is 256 pixels across, with 128 pixels past each side.
            final JComponent pane = show(plot, 512, 256);

            // At x 200 the pixel lies inside the world, which spans pixels 128 to 384, and shows
            // tile content; at x 64 it lies in the band to the west and shows the background,
            // until wrap repeats the tiles there.
            assertTrue(rgb(paint(pane), 200, 128)[0] > 200);
            assertEquals(192, rgb(paint(pane), 64, 128)[0]);
            view.getWrap().setValue(true);
            assertTrue(rgb(paint(pane), 64, 128)[0] > 200);

            // A tile pixel in colour has red unlike blue; the BlackWhite effect makes the channels
            // equal while keeping this pixel light.
            final int[] light = rgb(paint(pane), 200, 200);
            assertNotEquals(light[0], light[2]);
            view.getTileEffect().setValue(AbstractCartoPlotView.TileEffect.BlackWhite);
            final int[] gray = rgb(paint(pane), 200, 200);
            assertTrue(gray[0] == gray[2] && gray[0] > 120);

            view.getColorTheme().setValue(new ColorTheme(true, SwingFactory.getInstance().createColor(0, 0, 0, 255), SwingFactory.getInstance().createColor(255, 255, 255, 255)));
            // After this colour theme is set, the same pixel's red drops below 128.
            assertTrue(rgb(paint(pane), 200, 200)[0] < 128);

            // The grid and the timing text are turned on together and off together, so one pair of
            // paints tests both.
            view.getDrawTileGrid().setValue(true);
            view.setShowTiming(true);
            final BufferedImage withGrid = paint(pane);
            view.getDrawTileGrid().setValue(false);
            view.setShowTiming(false);
            final BufferedImage without = paint(pane);
            // The grid line on the world's western edge, and the timing text in the top left corner.
            assertNotEquals(without.getRGB(128, 100), withGrid.getRGB(128, 100));
            assertTrue(differs(without, withGrid, 10, 8, 40, 20));
        } finally {
            server.stop(0);
            System.clearProperty("cartoplot.tileServer");
        }
    }
}
