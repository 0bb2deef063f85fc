package com.daltevex.crossplatform;

import com.daltevex.igraphics.AbstractIDrawing;

/**
 * A platform component that draws a stack of layers.
 */
public interface CPCanvas<Component> {
    Component getNativeComponent();

    void addLayer(AbstractIDrawing layer);

    void removeAllLayers();

    void repaint();

    /**
     * Draws every layer again, as after a change of what the layers show.
     */
    void refresh();
}
