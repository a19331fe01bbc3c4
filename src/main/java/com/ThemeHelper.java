package com;

import android.app.Activity;

import ru.belrolia.reader4.ApiEngineHelper;

/**
 * Gives a screen the status bar of the stored theme ("settings_theme": 0 white, 1 black).
 */
public final class ThemeHelper {
    private ThemeHelper() {
    }

    public static void applyTheme(Activity activity) {
        ThemeColors.applyStatusBarTheme(activity, ApiEngineHelper.getInstance().getIntValue("settings_theme", 0));
    }
}
