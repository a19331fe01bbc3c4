package ru.belrolia.reader4.util;

import androidx.core.content.ContextCompat;

import ru.belrolia.reader4.ReaderApp;

/**
 * Strings and colours of the app's resources, for code without a context at hand.
 */
public final class ResourceText {

    private ResourceText() {
    }

    public static String getString(int resId) {
        return ReaderApp.getInstance2().getString(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(ReaderApp.getInstance2(), resId);
    }
}
