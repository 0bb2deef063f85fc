/*
 * Paints a Swing component by wrapping its Graphics in a SwingIGraphics and handing that to each
 * active layer in the order the layers were added, together with the component's size and current
 * clip. addLayer and refresh both schedule a repaint through Swing, and painting reads the layer
 * list as it stands at that moment.
 */
package com.daltevex.crossplatform.swing;

import com.daltevex.crossplatform.CPCanvas;
import com.daltevex.igraphics.AbstractIDrawing;
import com.daltevex.igraphics.Point;
import com.daltevex.igraphics.Rectangle;
import com.daltevex.igraphics.swing.SwingIGraphics;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;

/**
 * A Swing component that draws its layers with a {@link SwingIGraphics}. It adds no mouse
 * listeners, so mouse events reach its parent.
 */
public class SwingCanvas extends JComponent implements CPCanvas<JComponent> {
    /**
     * A copy-on-write list lets layers be added or cleared while a paint is iterating, since each
     * iteration walks a snapshot.
     */
    private final List<AbstractIDrawing> layers = new CopyOnWriteArrayList<>();

    @Override
    public JComponent getNativeComponent() {
        return this;
    }

    @Override
    public void addLayer(AbstractIDrawing layer) {
        layers.add(layer);
        repaint();
    }

    @Override
    public void removeAllLayers() {
        // Unlike addLayer, clearing does not schedule a repaint by itself.
        layers.clear();
    }

    @Override
    public void refresh() {
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        // Without a clip, the whole component counts as the area to paint.
        final java.awt.Rectangle clip = g.getClipBounds() != null ? g.getClipBounds() : new java.awt.Rectangle(getSize());
        final SwingIGraphics iG = new SwingIGraphics((Graphics2D) g);
        for (AbstractIDrawing layer : layers) {
            if (layer.isActive()) {
                // Every layer gets the same origin 0,0 and the full size, plus the clip, so it can
                // skip what lies outside it.
                layer.draw(iG, new Point(0, 0), getWidth(), getHeight(), new Rectangle(clip.x, clip.y, clip.width, clip.height));
            }
        }
    }
}
