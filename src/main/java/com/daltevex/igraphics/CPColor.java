package com.daltevex.igraphics;

/**
 * A platform-independent handle on a native color.
 */
public class CPColor<Color> {
    private final Color nativeColor;

    public CPColor(Color nativeColor) {
        this.nativeColor = nativeColor;
    }

    public Color getNativeColor() {
        return nativeColor;
    }
}
