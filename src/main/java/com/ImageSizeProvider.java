/*
 * Supplies thumbnail and poster sizes as int arrays for a parent position.
 */
package com;

public interface ImageSizeProvider {

    int[] getThumbnailSize(int parentPosition);

    int[] getPosterSize(int parentPosition);
}
