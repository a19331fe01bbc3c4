/*
 * Static wrapper that sets a view's background drawable; the class has no instances.
 */
package com;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Small view styling helpers.
 */
public final class ViewStyler {

    private ViewStyler() {
    }

    public static void applyBackground(View view, Drawable background) {
        view.setBackground(background);
    }
}
