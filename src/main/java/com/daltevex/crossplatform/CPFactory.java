package com.daltevex.crossplatform;

import com.daltevex.igraphics.CPColorFactory;

/**
 * Creates the canvas and colors of one platform, whose native component, font, image and color
 * types are the type parameters.
 */
public interface CPFactory<Component, Font, Image, Color> extends CPColorFactory<Color> {
    CPCanvas<Component> createCanvas();
}
