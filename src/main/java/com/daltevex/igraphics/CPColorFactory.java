package com.daltevex.igraphics;

/**
 * Creates colors of one platform.
 */
public interface CPColorFactory<Color> {
    CPColor<Color> createColor(int red, int green, int blue, int alpha);
}
