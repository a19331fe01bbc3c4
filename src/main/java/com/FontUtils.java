/*
 * Creates typefaces by system family name and style. Each call builds a new Typeface with
 * Typeface.create, and the medium family takes the place of a semibold weight.
 */
package com;

import android.graphics.Typeface;

/**
 * The typefaces of the radio screens' text views (system sans-serif families).
 */
public final class FontUtils {

    private FontUtils() {
    }

    public static Typeface getRegularTypeface() {
        return Typeface.create("sans-serif", Typeface.NORMAL);
    }

    public static Typeface getRegularTextTypeface() {
        return Typeface.create("sans-serif", Typeface.NORMAL);
    }

    public static Typeface getItalicTypeface() {
        return Typeface.create("sans-serif", Typeface.ITALIC);
    }

    public static Typeface getBoldTypeface() {
        return Typeface.create("sans-serif", Typeface.BOLD);
    }

    /**
     * Semibold is the medium family with the NORMAL style, not a BOLD style on sans-serif.
     */
    public static Typeface getSemiBoldTypeface() {
        return Typeface.create("sans-serif-medium", Typeface.NORMAL);
    }

    public static Typeface getSemiBoldItalicTypeface() {
        return Typeface.create("sans-serif-medium", Typeface.ITALIC);
    }
}
