/*
 * Supplies the named colours of article body blocks by passing each call on to ThemeColors with
 * the same context and theme. Any palette change in ThemeColors therefore changes these colours
 * too.
 */
package com;

import android.content.Context;

/**
 * The colours of article body blocks (titles, authors, embedded posts, GIF captions) per theme
 * (0 white, 1 black); the same palette as ThemeColors.
 */
public final class ColorUtils {

    /**
     * Only static lookups live here, so the class is never instantiated.
     */
    private ColorUtils() {
    }

    public static int getBackgroundColor(Context context, int theme) {
        return ThemeColors.getBackgroundColor(context, theme);
    }

    public static int getTextColor(Context context, int theme) {
        return ThemeColors.getTextColor(context, theme);
    }

    public static int getTitleColor(Context context, int theme) {
        return ThemeColors.getTitleColor(context, theme);
    }

    public static int getAuthorTextColor(Context context, int theme) {
        // Author text uses ThemeColors' secondary text colour; it has no entry of its own.
        return ThemeColors.getSecondaryTextColor(context, theme);
    }

    public static int getLinkColor(Context context, int theme) {
        return ThemeColors.getLinkColor(context, theme);
    }

    public static int getDividerColor(Context context, int theme) {
        // Dividers use the delimiter colour, the same one that ColorResolver returns for comment
        // separators and lines.
        return ThemeColors.getDelimiterColor(context, theme);
    }

    public static int getImagePlaceholderColor(Context context, int theme) {
        return ThemeColors.getImageBackgroundColor(context, theme);
    }

    public static int getDescriptionBackgroundColor(Context context, int theme) {
        return ThemeColors.getDescriptionBackgroundColor(context, theme);
    }

    public static int getDescriptionTextColor(Context context, int theme) {
        return ThemeColors.getDescriptionTextColor(context, theme);
    }
}
