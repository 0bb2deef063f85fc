package com.daltevex.cartoplot.tile;

/**
 * The address of a tile server, as a URL template with {z}, {x} and {y} placeholders.
 */
public class TileFactoryInfo {
    /**
     * System property that replaces the scheme and host of every template, e.g.
     * "http://127.0.0.1:8090"; the path is kept, so the tile style still shows in it.
     */
    public static final String SERVER_PROPERTY = "cartoplot.tileServer";

    private final String urlTemplate;

    public TileFactoryInfo(String urlTemplate) {
        this.urlTemplate = urlTemplate;
    }

    /**
     * The URL of a tile, with y the server's row, counted from the north.
     */
    public String getTileUrl(int x, int y, int zoom) {
        final String url = urlTemplate.replace("{z}", Integer.toString(zoom))
                .replace("{x}", Integer.toString(x)).replace("{y}", Integer.toString(y));
        final String server = System.getProperty(SERVER_PROPERTY);
        return server == null ? url : server + url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }
}
