// Stand-in for the public web-map tile servers (OpenStreetMap, CARTO basemaps), which cannot be
// reached here. It draws each tile on request: light, or dark when the path holds "dark", with a
// border and its "z/x/y" in the middle. Point the library at it with the system property
// cartoplot.tileServer=http://127.0.0.1:<port>.
package tileserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * HTTP server on 127.0.0.1 that answers {@code .../{z}/{x}/{y}.png} with a drawn 256x256 tile.
 */
public class TileServer {
    private static final Pattern TILE = Pattern.compile(".*/(\\d+)/(\\d+)/(\\d+)\\.png");

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    /**
     * Starts serving on the port (0 picks a free one) and returns the running server.
     */
    public static HttpServer start(int port) throws IOException {
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                TileServer.handle(exchange);
            }
        });
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        final String path = exchange.getRequestURI().getPath();
        final Matcher m = TILE.matcher(path);
        if (!m.matches()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        final boolean dark = path.contains("dark");
        final BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
        final Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(dark ? new Color(0x2b2b2b) : new Color(0xf2efe9));
        g.fillRect(0, 0, 256, 256);
        g.setColor(dark ? new Color(0x606060) : new Color(0xb0b0b0));
        g.drawRect(0, 0, 255, 255);
        final String text = m.group(1) + "/" + m.group(2) + "/" + m.group(3);
        g.setColor(dark ? Color.LIGHT_GRAY : Color.DARK_GRAY);
        g.setFont(g.getFont().deriveFont(20f));
        g.drawString(text, 128 - g.getFontMetrics().stringWidth(text) / 2, 135);
        g.dispose();
        final ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        exchange.getResponseBody().write(png.toByteArray());
        exchange.close();
    }
}
