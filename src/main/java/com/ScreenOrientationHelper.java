/*
 * A static helper with no instances. lockOrientation asks the given activity for portrait
 * orientation, without checking the device type.
 */
package com;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * Holds a screen in portrait.
 */
public final class ScreenOrientationHelper {
    private ScreenOrientationHelper() {
    }

    public static void lockOrientation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
