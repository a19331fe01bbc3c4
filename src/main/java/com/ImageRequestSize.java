package com;

/**
 * The size (and mode flag: 1 for a cover, 0 for an answer image) a quiz image is requested at.
 */
public class ImageRequestSize {
    public final int width;
    public final int height;
    public final int mode;

    public ImageRequestSize(int width, int height, int mode) {
        this.width = width;
        this.height = height;
        this.mode = mode;
    }
}
