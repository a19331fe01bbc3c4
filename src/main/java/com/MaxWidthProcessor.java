/*
 * Shrinks a bitmap to a maximum width for Universal Image Loader, keeping its aspect ratio, and
 * frees the larger original.
 */
package com;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

/**
 * Scales down a loaded image wider than the given width, keeping its proportions.
 */
public class MaxWidthProcessor implements BitmapProcessor {
    private final int maxWidth;

    public MaxWidthProcessor(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        if (bitmap.getWidth() <= maxWidth) {
            return bitmap;
        }
        // Height scales by the same ratio, computed in long so the product cannot overflow and
        // kept at least 1; 2000x1500 with a maximum of 1000 gives 750.
        final int height = Math.max(1, (int) ((long) bitmap.getHeight() * maxWidth / bitmap.getWidth()));
        final Bitmap scaled = Bitmap.createScaledBitmap(bitmap, maxWidth, height, true);
        // createScaledBitmap can return the same bitmap, and recycling it then would hand back a
        // freed image.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }
}
