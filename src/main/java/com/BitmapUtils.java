package com;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap helpers of the account screens.
 */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    /** The bitmap as JPEG bytes, null for no bitmap. */
    public static byte[] toByteArray(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
