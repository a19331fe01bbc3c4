package com;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen sizes and kinds, dp to pixel conversion and fitting of image sizes to a width.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    private static int smallestWidthDp() {
        final DisplayMetrics m = metrics();
        return (int) (Math.min(m.widthPixels, m.heightPixels) / m.density);
    }

    public static float getDensity() {
        return metrics().density;
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * getDensity());
    }

    public static float dpToPx(float dp) {
        return dp * getDensity();
    }

    public static int dp(int dp) {
        return dpToPx(dp);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /**
     * Tablets have a smallest width of 600dp or more, big (large) tablets 720dp or more.
     */
    public static boolean isTablet() {
        return smallestWidthDp() >= 600;
    }

    public static boolean isPhone() {
        return !isTablet();
    }

    public static boolean isLargeTablet() {
        return smallestWidthDp() >= 720;
    }

    public static boolean isBigTablet() {
        return isLargeTablet();
    }

    /**
     * A screen whose smaller side can't hold a 640dp wide panel with 15dp margins.
     */
    public static boolean isSmallScreen() {
        return smallestWidthDp() < 640 + 30;
    }

    public static boolean isPortrait() {
        return getScreenHeight() >= getScreenWidth();
    }

    /**
     * Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2) of the activity.
     */
    public static int getOrientation(Activity activity) {
        return activity.getResources().getConfiguration().orientation;
    }

    /**
     * The theme resource the activity was declared with in the manifest (0 when it has none).
     */
    public static int getActivityTheme(Activity activity) {
        try {
            return activity.getPackageManager()
                    .getActivityInfo(activity.getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * A width of the given dp in pixels, at most the screen width.
     */
    public static int getScaledSize(int dp) {
        return Math.min(dpToPx(dp), getScreenWidth());
    }

    public static int getImageSize(int dp) {
        return getScaledSize(dp);
    }

    /**
     * Width of a news image in the two-column tablet list.
     */
    public static int getImageWidth() {
        return getScreenWidth() / 2;
    }

    /**
     * The size scaled to the given width, keeping its proportions: {width, height}. An unknown
     * size (0) gets the 3:2 proportions the holders use for images without a size.
     */
    public static int[] fitToWidth(int width, int height, int maxWidth) {
        if (width <= 0 || height <= 0) {
            return new int[]{maxWidth, maxWidth * 2 / 3};
        }
        return new int[]{maxWidth, (int) ((long) height * maxWidth / width)};
    }

    /**
     * The size made no wider than maxWidth, keeping its proportions: {width, height}.
     */
    public static int[] fitSize(int width, int height, int maxWidth) {
        if (width > 0 && height > 0 && width <= maxWidth) {
            return new int[]{width, height};
        }
        return fitToWidth(width, height, maxWidth);
    }

    public static int[] fitImageSize(int width, int height, int maxWidth) {
        return fitSize(width, height, maxWidth);
    }
}
