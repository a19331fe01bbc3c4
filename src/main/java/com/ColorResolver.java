package com;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import ru.belrolia.reader.R;

/**
 * The colours of the comment rows, the date block and the reactions panel per theme (0 white,
 * 1 black); the same palette as ThemeColors.
 */
public final class ColorResolver {

    private ColorResolver() {
    }

    public static int getBackgroundColor(Context context, int theme) {
        return ThemeColors.getBackgroundColor(context, theme);
    }

    public static int getTextColor(Context context, int theme) {
        return ThemeColors.getTextColor(context, theme);
    }

    public static int getBodyColor(Context context, int theme) {
        return ThemeColors.getBodyColor(context, theme);
    }

    public static int getUserNameColor(Context context, int theme) {
        return ThemeColors.getUserNameColor(context, theme);
    }

    public static int getTimeColor(Context context, int theme) {
        return ThemeColors.getSecondaryTextColor(context, theme);
    }

    public static int getPublishedTimeColor(Context context, int theme) {
        return ThemeColors.getTextColor(context, theme);
    }

    public static int getPublishedDateColor(Context context, int theme) {
        return ThemeColors.getSecondaryTextColor(context, theme);
    }

    public static int getModifiedColor(Context context, int theme) {
        return ThemeColors.getSecondaryTextColor(context, theme);
    }

    public static int getSeparatorColor(Context context, int theme) {
        return ThemeColors.getDelimiterColor(context, theme);
    }

    public static int getLineColor(Context context, int theme) {
        return ThemeColors.getDelimiterColor(context, theme);
    }

    /**
     * The rounded background of the reactions panel.
     */
    public static int getBackgroundDrawableRes(Context context, int theme) {
        return theme == 1 ? R.drawable.oval_corners_shape_b_theme : R.drawable.oval_corners_shape_w_theme;
    }

    /**
     * Tints a monochrome icon with the theme's secondary text colour.
     */
    public static void tintImage(ImageView imageView, int theme) {
        imageView.setColorFilter(ThemeColors.getSecondaryTextColor(imageView.getContext(), theme));
    }

    /**
     * The status bar of the theme (see ThemeColors.applyStatusBarTheme).
     */
    public static void applyTheme(Activity activity, int theme) {
        ThemeColors.applyStatusBarTheme(activity, theme);
    }
}
