package com;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Text size and app information helpers.
 */
public final class FontSizeUtils {

    private FontSizeUtils() {
    }

    /**
     * Scales a size in pixels by the user's font size setting, given in percent (100 = as is).
     */
    public static float getScaledTextSize(int percent, float sizePx) {
        return sizePx * percent / 100f;
    }

    /**
     * The app's version name, or "" when it can't be read.
     */
    public static String getVersionName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            final String name = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
