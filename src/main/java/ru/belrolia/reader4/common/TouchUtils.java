package ru.belrolia.reader4.common;

import android.view.MotionEvent;

/**
 * Touch helpers of the zoomable views.
 */
public final class TouchUtils {

    private TouchUtils() {
    }

    public static int getPointerCount(MotionEvent event) {
        return event.getPointerCount();
    }
}
