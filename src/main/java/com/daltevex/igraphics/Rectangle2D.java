/*
 * Describes a rectangle through four abstract accessors and derives its minimum and maximum edges
 * from them, so a subclass supplies only x, y, width and height; the nested Double stores those
 * four as fields.
 */
package com.daltevex.igraphics;

/**
 * A rectangle in double coordinates: x and y are its smallest corner.
 */
public abstract class Rectangle2D {
    public abstract double getX();

    public abstract double getY();

    public abstract double getWidth();

    public abstract double getHeight();

    public double getMinX() {
        return getX();
    }

    /**
     * With x 10 and width 5 this gives 15; a negative width would put the maximum below the
     * minimum, since nothing reorders them.
     */
    public double getMaxX() {
        return getX() + getWidth();
    }

    public double getMinY() {
        return getY();
    }

    public double getMaxY() {
        return getY() + getHeight();
    }

    /**
     * A rectangle that holds its four values.
     */
    public static class Double extends Rectangle2D {
        private final double x;
        private final double y;
        private final double width;
        private final double height;

        /**
         * Values are stored as given, without any check on sign.
         */
        public Double(double x, double y, double width, double height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        @Override
        public double getX() {
            return x;
        }

        @Override
        public double getY() {
            return y;
        }

        @Override
        public double getWidth() {
            return width;
        }

        @Override
        public double getHeight() {
            return height;
        }
    }
}
