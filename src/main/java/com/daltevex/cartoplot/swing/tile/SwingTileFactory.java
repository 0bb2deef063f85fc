package com.daltevex.cartoplot.swing.tile;

import com.daltevex.cartoplot.tile.TileFactoryInfo;
import com.daltevex.cartoplot.tile.TileListener;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * Loads and caches the tiles of one tile server on a pool of loader threads. Tile rows count from
 * the south; the server's rows count from the north.
 */
public class SwingTileFactory {
    private final TileFactoryInfo info;
    private final ConcurrentMap<String, SwingTile> cache = new ConcurrentHashMap<>();
    private final List<TileListener> listeners = new CopyOnWriteArrayList<>();
    private volatile ThreadPoolExecutor pool = createPool(4);

    public SwingTileFactory(TileFactoryInfo info) {
        this.info = info;
    }

    /**
     * The tile at (x, y, zoom), loading it in the background on first request, or null outside the
     * world. With wrap, x is taken modulo the number of columns.
     */
    public SwingTile getTile(int x, int y, int zoom, boolean wrap) {
        if (zoom < 0 || zoom > 30) {
            return null;
        }
        final int n = 1 << zoom;
        final int col = wrap ? Math.floorMod(x, n) : x;
        if (col < 0 || col >= n || y < 0 || y >= n) {
            return null;
        }
        final String key = zoom + "/" + col + "/" + y;
        final SwingTile cached = cache.get(key);
        if (cached != null) {
            return cached;
        }
        final SwingTile tile = new SwingTile(col, y, zoom);
        final SwingTile previous = cache.putIfAbsent(key, tile);
        if (previous != null) {
            return previous;
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                load(tile);
            }
        });
        return tile;
    }

    private void load(SwingTile tile) {
        BufferedImage image = null;
        try {
            final URL url = new URL(info.getTileUrl(tile.x, (1 << tile.zoom) - 1 - tile.y, tile.zoom));
            final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            // Public tile servers refuse Java's default user agent.
            connection.setRequestProperty("User-Agent", "cartoplot");
            try (InputStream in = connection.getInputStream()) {
                image = createImage(in.readAllBytes());
            }
        } catch (Exception e) {
            // A failed tile stays loaded without an image, so it is not requested again until
            // clearCache().
        }
        tile.setImage(image);
        for (TileListener listener : listeners) {
            listener.tileLoaded(tile);
        }
    }

    /**
     * Decodes a tile's image data; runs on a loader thread.
     */
    protected BufferedImage createImage(byte[] tileData) throws IOException {
        return ImageIO.read(new ByteArrayInputStream(tileData));
    }

    public void clearCache() {
        cache.clear();
    }

    public void addTileListener(TileListener listener) {
        listeners.add(listener);
    }

    public void removeTileListener(TileListener listener) {
        listeners.remove(listener);
    }

    public void setThreadPoolSize(int size) {
        pool.shutdown();
        pool = createPool(size);
    }

    private static ThreadPoolExecutor createPool(int size) {
        // Daemon threads that end when idle, so a dropped factory neither keeps the JVM alive nor
        // leaks threads.
        final ThreadPoolExecutor pool = new ThreadPoolExecutor(size, size, 10, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        final Thread thread = new Thread(r, "tile-loader");
                        thread.setDaemon(true);
                        return thread;
                    }
                });
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }
}
