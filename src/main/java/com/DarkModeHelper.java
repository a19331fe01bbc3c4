package com;

import android.app.Activity;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * Lets the app's night mode follow the system's.
 */
public final class DarkModeHelper {
    private DarkModeHelper() {
    }

    public static void followSystem(Activity activity) {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }
}
