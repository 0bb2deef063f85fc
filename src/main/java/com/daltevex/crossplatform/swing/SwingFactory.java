/*
 * Supplies Swing canvases and AWT colors through one shared instance, so platform-independent code
 * gets both from getInstance.
 */
package com.daltevex.crossplatform.swing;

import com.daltevex.crossplatform.CPCanvas;
import com.daltevex.crossplatform.CPFactory;
import com.daltevex.igraphics.CPColor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;

import javax.swing.JComponent;

/**
 * The Swing platform: canvases are {@link SwingCanvas} components, colors are AWT colors.
 */
public class SwingFactory implements CPFactory<JComponent, Font, Image, Color> {
    /**
     * Holds no state, so one eagerly built instance serves every caller.
     */
    private static final SwingFactory INSTANCE = new SwingFactory();

    public static SwingFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public CPCanvas<JComponent> createCanvas() {
        return new SwingCanvas();
    }

    @Override
    public CPColor<Color> createColor(int red, int green, int blue, int alpha) {
        // AWT checks each channel against 0 to 255; an alpha of 180, for example, leaves the color
        // partly see-through.
        return new CPColor<>(new Color(red, green, blue, alpha));
    }
}
