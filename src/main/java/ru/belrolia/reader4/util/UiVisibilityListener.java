package ru.belrolia.reader4.util;

import android.view.View;
import android.widget.MediaController;

/**
 * Shows a full-screen player's controls when the system shows the navigation bar again (a touch
 * clears SYSTEM_UI_FLAG_HIDE_NAVIGATION); the controller hides the bar again when it hides.
 */
public class UiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {

    private final MediaControllerHolder.MediaControllerProvider provider;

    public UiVisibilityListener(MediaControllerHolder.MediaControllerProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        final MediaController controller = provider.getMediaController();
        if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0 && controller != null) {
            controller.show();
        }
    }
}
