/*
 * Static shortcuts: a drawable loaded through the application instance rather than a caller's
 * context, and a tablet check handed to DisplayUtils.
 */
package com;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import ru.belrolia.reader4.ReaderApp;

/**
 * Resources and sizes for the quiz views.
 */
public final class ViewHelper {

    private ViewHelper() {
    }

    public static boolean isTablet() {
        return DisplayUtils.isTablet();
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(ReaderApp.getInstance2(), resId);
    }

    public static void setTextSizeFromDimen(TextView view, int dimenRes) {
        // getDimension already returns pixels for the current density, so the size is set in px
        // and not scaled again.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getResources().getDimension(dimenRes));
    }
}
