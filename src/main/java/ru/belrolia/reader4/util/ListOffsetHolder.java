package ru.belrolia.reader4.util;

/**
 * Whether the list screen last shifted its list down for an overlay.
 */
public final class ListOffsetHolder {
    public static boolean showOffset;

    private ListOffsetHolder() {
    }
}
