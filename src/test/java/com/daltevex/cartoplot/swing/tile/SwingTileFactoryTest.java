/*
 * Checks the Swing tile factory against a local HTTP tile server started once for the class. Tiles
 * load on background daemon threads and announce themselves through tile listeners. They are
 * cached by column, row and zoom until the cache is cleared, and rows are numbered from the south,
 * the reverse of the server's rows. Columns wrap around the world only when asked, and
 * out-of-range rows, columns and zooms give null. A subclass can replace the image decoding step,
 * and a failed load still counts as loaded with a null image.
 */
package com.daltevex.cartoplot.swing.tile;

import com.daltevex.cartoplot.tile.CartoDBDarkTileFactoryInfo;
import com.daltevex.cartoplot.tile.CartoDBLightTileFactoryInfo;
import com.daltevex.cartoplot.tile.Tile;
import com.daltevex.cartoplot.tile.TileFactoryInfo;
import com.daltevex.cartoplot.tile.TileListener;
import com.sun.net.httpserver.HttpServer;
import tileserver.TileServer;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class SwingTileFactoryTest {
    private static HttpServer server;
    /**
     * The server's base URL, used both to reach the factories through the system property and to
     * fetch reference images directly.
     */
    private static String base;
    /**
     * Written by the thread that calls the listener and read by the test thread, hence volatile.
     */
    private volatile boolean daemon;

    @BeforeClass
    public static void startServer() throws IOException {
        server = TileServer.start(0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The property must be set before any factory is made so that tiles come from the local
        // server.
        System.setProperty(TileFactoryInfo.SERVER_PROPERTY, base);
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(TileFactoryInfo.SERVER_PROPERTY);
        server.stop(0);
    }

    /** Requests a new tile and waits until its listener is told. */
    private SwingTile load(SwingTileFactory factory, int x, int y, int zoom, boolean wrap) throws Exception {
        // The listener is added before getTile so that a load that finishes at once is not missed,
        // and it is removed afterwards so later loads leave this latch alone; it counts down on
        // whatever tile loads first.
        final CountDownLatch done = new CountDownLatch(1);
        final TileListener listener = new TileListener() {
            @Override
            public void tileLoaded(Tile t) {
                daemon = Thread.currentThread().isDaemon();
                done.countDown();
            }
        };
        factory.addTileListener(listener);
        final SwingTile tile = factory.getTile(x, y, zoom, wrap);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        factory.removeTileListener(listener);
        assertTrue(tile.isLoaded());
        return tile;
    }

    private static int[] pixels(BufferedImage image) {
        // Reads every pixel row by row into one array, so two images of the same size can be
        // compared with a single equals.
        return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
    }

    @Test
    public void loadsSouthFirstRowsFromTheServer() throws Exception {
        final SwingTileFactory factory = new SwingTileFactory(new CartoDBLightTileFactoryInfo());
        // The pool size is set before the first request so that loads run on that pool.
        factory.setThreadPoolSize(2);
        // At zoom 1 the world is two tiles by two, and view row 0 is the southern row.
        final SwingTile tile = load(factory, 0, 0, 1, false);
        assertTrue(daemon);
        assertEquals(256, tile.getImage().getWidth());
        assertEquals(256, tile.getImage().getHeight());
        // View row 0 is the southern row, the server's row 1.
        assertArrayEquals(pixels(ImageIO.read(new URL(base + "/light_all/1/0/1.png"))), pixels(tile.getImage()));
        assertFalse(Arrays.equals(pixels(ImageIO.read(new URL(base + "/light_all/1/0/0.png"))), pixels(tile.getImage())));
        // A second request returns the cached tile, and clearing the cache forces a new tile
        // object to be loaded.
        assertSame(tile, factory.getTile(0, 0, 1, false));
        factory.clearCache();
        assertNotSame(tile, load(factory, 0, 0, 1, false));
    }

    @Test
    public void wrapsColumnsAndRejectsTilesOutsideTheWorld() throws Exception {
        final SwingTileFactory factory = new SwingTileFactory(new CartoDBLightTileFactoryInfo());
        // At zoom 1 there are two columns, so with wrap column −1 becomes column 1 and column 3
        // also becomes column 1, both giving the same cached tile.
        final SwingTile tile = load(factory, -1, 1, 1, true);
        assertSame(tile, factory.getTile(1, 1, 1, false));
        assertSame(tile, factory.getTile(3, 1, 1, true));
        // Without wrap, columns outside 0 to 1 give null, and rows outside the world give null
        // even with wrap.
        assertNull(factory.getTile(-1, 1, 1, false));
        assertNull(factory.getTile(2, 1, 1, false));
        assertNull(factory.getTile(0, -1, 1, true));
        assertNull(factory.getTile(0, 2, 1, true));
        // Zoom 32 and zoom −1 are both rejected.
        assertNull(factory.getTile(0, 0, 32, true));
        assertNull(factory.getTile(0, 0, -1, true));
    }

    @Test
    public void overriddenCreateImageAndFailedLoads() throws Exception {
        final BufferedImage[] decoded = new BufferedImage[1];
        final SwingTileFactory factory = new SwingTileFactory(new CartoDBDarkTileFactoryInfo()) {
            @Override
            protected BufferedImage createImage(byte[] tileData) throws IOException {
                decoded[0] = super.createImage(tileData);
                return new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
            }
        };
        // The tile holds whatever createImage returns, so its image is 1 pixel wide.
        assertEquals(1, load(factory, 0, 0, 0, false).getImage().getWidth());
        // The dark style reaches the server through the kept path.
        assertTrue((decoded[0].getRGB(128, 20) & 0xff) < 128);

        // This factory's template points at host h and yields no image, yet the listener is still
        // told and the tile reports itself as loaded.
        final SwingTileFactory missing = new SwingTileFactory(new TileFactoryInfo("https://h/none/{z}/{x}/{y}.jpg"));
        assertNull(load(missing, 0, 0, 0, false).getImage());
    }
}
