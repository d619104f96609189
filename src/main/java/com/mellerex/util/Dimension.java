/*
 * Immutable width and height pair. Values are stored as given, with no range checks.
 */
package com.mellerex.util;

public class Dimension {
    private int width;
    private int height;

    public Dimension(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }
}
