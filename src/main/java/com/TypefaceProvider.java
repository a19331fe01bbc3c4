/*
 * A singleton of typeface getters that return only system typefaces. The regular family serves
 * most text roles; DEFAULT_BOLD serves titles, headers, headlines, accent, medium and buttons. No
 * font files are loaded and the object has no state, so getInstance and get return the same
 * eagerly created instance.
 */
package com;

import android.graphics.Typeface;

/**
 * The typefaces of the app's text roles: bold ones for titles and headings, the regular one for
 * the rest.
 */
public final class TypefaceProvider {
    /**
     * Created when the class loads, so both accessors return it without a null check or locking.
     */
    private static final TypefaceProvider INSTANCE = new TypefaceProvider();

    public static TypefaceProvider getInstance() {
        return INSTANCE;
    }

    public static TypefaceProvider get() {
        return INSTANCE;
    }

    /**
     * Static counterpart of getDefaultTypeface, for callers that have no instance at hand.
     */
    public static Typeface getTypeface() {
        return Typeface.DEFAULT;
    }

    public Typeface getDefaultTypeface() {
        return Typeface.DEFAULT;
    }

    public Typeface getRegularTypeface() {
        return Typeface.DEFAULT;
    }

    public Typeface getTextTypeface() {
        return Typeface.DEFAULT;
    }

    public Typeface getBodyTypeface() {
        return Typeface.DEFAULT;
    }

    public Typeface getCaptionTypeface() {
        return Typeface.DEFAULT;
    }

    public Typeface getDateTypeface() {
        return Typeface.DEFAULT;
    }

    public Typeface getLabelTypeface() {
        return Typeface.DEFAULT;
    }

    public Typeface getNameTypeface() {
        return Typeface.DEFAULT;
    }

    /**
     * Asking for the NORMAL style of DEFAULT yields the regular face, so "light" text looks the
     * same as regular text.
     */
    public Typeface getLightTypeface() {
        return Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
    }

    public Typeface getBoldTypeface() {
        return Typeface.DEFAULT_BOLD;
    }

    /**
     * The italic style of the default family.
     */
    public Typeface getItalicTypeface() {
        return Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
    }

    /**
     * Medium maps to the full bold face, not to a medium weight.
     */
    public Typeface getMediumTypeface() {
        return Typeface.DEFAULT_BOLD;
    }

    public Typeface getAccentTypeface() {
        return Typeface.DEFAULT_BOLD;
    }

    public Typeface getHeaderTypeface() {
        return Typeface.DEFAULT_BOLD;
    }

    public Typeface getHeadlineTypeface() {
        return Typeface.DEFAULT_BOLD;
    }

    public Typeface getTitleTypeface() {
        return Typeface.DEFAULT_BOLD;
    }

    /**
     * Quiz answers use the regular face; buttons, in the next getter, use bold.
     */
    public Typeface answerTypeface() {
        return Typeface.DEFAULT;
    }

    public Typeface buttonTypeface() {
        return Typeface.DEFAULT_BOLD;
    }
}
