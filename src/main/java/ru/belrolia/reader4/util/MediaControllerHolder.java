package ru.belrolia.reader4.util;

import android.view.View;

/**
 * Holds a full-screen media view's controls. A locked view keeps the screen on: nothing else is
 * shown over it to touch.
 */
public final class MediaControllerHolder {

    private MediaControllerHolder() {
    }

    public static void setLocked(View view, boolean locked) {
        view.setKeepScreenOn(locked);
    }
}
