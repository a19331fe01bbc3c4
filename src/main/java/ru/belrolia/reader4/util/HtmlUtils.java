/*
 * Parses HTML into styled text in Android's legacy mode, and treats null as empty text.
 */
package ru.belrolia.reader4.util;

import android.text.Html;
import android.text.Spanned;

/**
 * HTML text to styled text.
 */
public final class HtmlUtils {
    private HtmlUtils() {
    }

    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY);
    }
}
