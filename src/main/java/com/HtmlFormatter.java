package com;

import android.text.Spanned;

import androidx.core.text.HtmlCompat;

/**
 * Article HTML (bodies, leads, author captions) as styled text for a TextView.
 */
public final class HtmlFormatter {

    private HtmlFormatter() {
    }

    public static Spanned fromHtml(String html) {
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    /**
     * As fromHtml, without the blank lines the closing paragraph tags leave at the end.
     */
    public static CharSequence format(String html) {
        final Spanned spanned = fromHtml(html);
        int end = spanned.length();
        while (end > 0 && Character.isWhitespace(spanned.charAt(end - 1))) {
            end--;
        }
        return spanned.subSequence(0, end);
    }
}
