package ru.belrolia.reader5.util;

import android.graphics.Bitmap;
import android.webkit.WebChromeClient;

/**
 * Chrome client of the app's web views: a video without a poster gets an empty one instead of the
 * grey play picture (and of the crash some WebViews have on a missing poster).
 */
public class FixedWbChromeClient extends WebChromeClient {

    @Override
    public Bitmap getDefaultVideoPoster() {
        return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    }
}
