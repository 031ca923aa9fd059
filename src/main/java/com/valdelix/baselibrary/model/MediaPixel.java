/*
 * An immutable photo size in pixels as a width and height pair, with one shared 4K size of 3840 by
 * 2160.
 */
package com.valdelix.baselibrary.model;

/**
 * A picture size for photos.
 */
public class MediaPixel {

    public static final MediaPixel P_4K = new MediaPixel(3840, 2160);

    private final int width;
    private final int height;

    public MediaPixel(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
