package com;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.ReaderApp;

/**
 * Text size and text helpers, and app information.
 */
public final class FontSizeUtils {

    private FontSizeUtils() {
    }

    /**
     * Scales a size in pixels (as read with getDimension) by the user's font size setting, given
     * in percent (100 = as is). The result is in sp, the unit of TextView.setTextSize(float).
     */
    public static float getScaledTextSize(int percent, float sizePx) {
        final float scaledDensity =
                ReaderApp.getInstance2().getResources().getDisplayMetrics().scaledDensity;
        return sizePx / scaledDensity * percent / 100f;
    }

    public static float scaleTextSize(int percent, float sizePx) {
        return getScaledTextSize(percent, sizePx);
    }

    public static float scaleFontSize(int percent, float sizePx) {
        return getScaledTextSize(percent, sizePx);
    }

    public static float scaleSize(int percent, float sizePx) {
        return getScaledTextSize(percent, sizePx);
    }

    public static float scale(int percent, float sizePx) {
        return getScaledTextSize(percent, sizePx);
    }

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * A title or short text that may hold HTML entities or tags, as text.
     */
    public static CharSequence formatText(String text) {
        return HtmlFormatter.format(text == null ? "" : text);
    }

    public static CharSequence formatHtml(String html) {
        return HtmlFormatter.format(html);
    }

    public static CharSequence formatCopyright(String html) {
        return HtmlFormatter.format(html);
    }

    /**
     * HTML without the surrounding blanks and the line breaks at its end.
     */
    public static String normalizeHtml(String html) {
        return html.trim().replaceAll("(?i)(\\s|&nbsp;|<br\\s*/?>)+$", "");
    }

    /**
     * Plain text to be read as HTML: its line breaks become <br>.
     */
    public static String normalizeText(String text) {
        return text.trim().replaceAll("\r?\n", "<br>");
    }

    /**
     * A lead (plain text or HTML) made ready for HtmlFormatter: line breaks kept, the size comes
     * from the view.
     */
    public static String applyFontSizeMarkup(String lead) {
        return normalizeHtml(lead.contains("<") ? lead : normalizeText(lead));
    }

    /**
     * Puts a link on the clipboard.
     */
    public static void copyLink(String label, String url) {
        final ClipboardManager clipboard = (ClipboardManager) ReaderApp.getInstance2()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(label, url));
        }
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(ReaderApp.getInstance2().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * The id the app is known by to the news API (shown in "About").
     */
    public static String getAppId() {
        return ApiEngineHelper.getInstance().getUserId(ReaderApp.getInstance2());
    }

    /**
     * The site a tag page belongs to: the host of its URL ("" when it has none).
     */
    public static String getTagUrlHash(String tagUrl) {
        final String host = tagUrl == null ? null : Uri.parse(tagUrl).getHost();
        return host == null ? "" : host;
    }

    /**
     * The app's version name, or "" when it can't be read.
     */
    public static String getVersionName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            final String name = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }
}
