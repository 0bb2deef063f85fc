package com.daltevex.colormap.swing;

import com.daltevex.colormap.ColorMapFactory;
import com.daltevex.crossplatform.swing.SwingFactory;
import com.daltevex.igraphics.CPColor;

import java.awt.Color;

/**
 * Categorical AWT colors spread evenly round the hue circle, slightly transparent so that the map
 * shows through polygons.
 */
public class SwingColorMapFactory implements ColorMapFactory<Color> {
    private static final SwingColorMapFactory INSTANCE = new SwingColorMapFactory();

    public static SwingColorMapFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public CPColor<Color> createCategoryColor(int category, int categoryCount) {
        final Color color = Color.getHSBColor((float) category / categoryCount, 0.8f, 0.9f);
        return SwingFactory.getInstance().createColor(color.getRed(), color.getGreen(), color.getBlue(), 180);
    }
}
