package ru.belrolia.reader4.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;

import ru.belrolia.reader4.pref.TinyDbWrap;

/**
 * Theme and orientation of the older screens.
 */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    /**
     * Black window behind a black screen setting, white otherwise.
     */
    public static void applyTheme(Activity activity) {
        activity.getWindow().getDecorView().setBackgroundColor(TinyDbWrap.getInstance().isBlackScreen() ? Color.BLACK : Color.WHITE);
    }

    /**
     * Phones are held upright; the theme is applied.
     */
    public static void prepareActivity(Activity activity) {
        if (DeviceUtils.isPortraitOnly()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        applyTheme(activity);
    }
}
