/*
 * Holds the colors a plot is painted with. Only the background can be replaced after construction,
 * while darkness and foreground keep their constructor values.
 */
package com.daltevex.igraphics.colortheme;

import com.daltevex.igraphics.CPColor;

/**
 * Background and foreground colors, and whether they make a dark theme.
 */
public class ColorTheme {
    private final boolean dark;
    private CPColor background;
    private final CPColor foreground;

    public ColorTheme(boolean dark, CPColor background, CPColor foreground) {
        this.dark = dark;
        this.background = background;
        this.foreground = foreground;
    }

    public boolean isDark() {
        return dark;
    }

    public CPColor getBackground() {
        return background;
    }

    /**
     * The dark flag does not follow this change.
     */
    public void setBackground(CPColor background) {
        this.background = background;
    }

    public CPColor getForeground() {
        return foreground;
    }
}
