package ru.belrolia.reader4.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.DisplayUtils;

import ru.belrolia.reader4.ReaderApp;

/**
 * Screen size and kind of the device, for the ad and image views.
 */
public final class DeviceUtils {
    private static Bitmap emptyBitmap;

    private DeviceUtils() {
    }

    public static int dpToPx(int dp) {
        return DisplayUtils.dpToPx(dp);
    }

    public static int getScreenWidth() {
        return DisplayUtils.getScreenWidth();
    }

    /**
     * The longer side of the screen in pixels: no image needs to be larger.
     */
    public static int getMaxImageSize() {
        return Math.max(DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight());
    }

    public static boolean isTablet() {
        return DisplayUtils.isTablet();
    }

    public static boolean isPortrait() {
        return DisplayUtils.isPortrait();
    }

    /**
     * A phone narrower than 360dp.
     */
    public static boolean isSmallScreen() {
        final DisplayMetrics m = Resources.getSystem().getDisplayMetrics();
        return Math.min(m.widthPixels, m.heightPixels) / m.density < 360;
    }

    /**
     * A device that the system counts as low on memory: it gets the smaller videos.
     */
    public static boolean isLowEndDevice() {
        final ActivityManager manager = (ActivityManager) ReaderApp.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        return manager != null && manager.isLowRamDevice();
    }

    /**
     * A 1x1 transparent bitmap, shown where an image failed to load.
     */
    public static synchronized Bitmap getEmptyBitmap() {
        if (emptyBitmap == null) {
            emptyBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        return emptyBitmap;
    }

    public static boolean isPhone() {
        return DisplayUtils.isPhone();
    }

    /**
     * A tablet narrower than 720dp.
     */
    public static boolean isSmallTablet() {
        final DisplayMetrics m = Resources.getSystem().getDisplayMetrics();
        return isTablet() && Math.min(m.widthPixels, m.heightPixels) / m.density < 720;
    }

    /**
     * Phones are held upright only.
     */
    public static boolean isPortraitOnly() {
        return isPhone();
    }

    /**
     * The screen values are read afresh on each call, so nothing is kept to refresh.
     */
    public static void refresh() {
    }

    /**
     * The largest bitmap side worth decoding: the longer side of the screen.
     */
    public static int queryMaxBitmapDimension() {
        return getMaxImageSize();
    }
}
