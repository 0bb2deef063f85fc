package com.daltevex.colormap;

import com.daltevex.igraphics.CPColor;

/**
 * Gives the colors of a categorical color map.
 */
public interface ColorMapFactory<Color> {
    /**
     * @return the color of category {@code category} out of {@code categoryCount}, each distinct
     */
    CPColor<Color> createCategoryColor(int category, int categoryCount);
}
