package ru.belrolia.reader4.util;

import android.view.View;
import android.widget.MediaController;

/**
 * Holds a full-screen media view's controls. A locked view keeps the screen on: nothing else is
 * shown over it to touch.
 */
public final class MediaControllerHolder {

    private MediaControllerHolder() {
    }

    /**
     * Answers the controller that is current now; a screen replaces its controller while it plays.
     */
    public interface MediaControllerProvider {
        MediaController getMediaController();
    }

    public static void setLocked(View view, boolean locked) {
        view.setKeepScreenOn(locked);
    }
}
