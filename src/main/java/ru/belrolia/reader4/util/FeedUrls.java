package ru.belrolia.reader4.util;

import android.net.Uri;
import android.text.TextUtils;

import ru.belrolia.reader4.data.article.Enclosure;
import ru.belrolia.reader4.util.imageloader.ArticleImageConfig;

/**
 * Addresses of an article's pictures on the image server; null when the picture has none.
 */
public final class FeedUrls {

    private FeedUrls() {
    }

    /**
     * The picture at the width the config asks for.
     */
    public static String getImageUrl(ArticleImageConfig config, Enclosure enclosure) {
        if (enclosure == null || TextUtils.isEmpty(enclosure.getSource())) {
            return null;
        }
        return Uri.parse(enclosure.getSource()).buildUpon()
                .appendQueryParameter("w", String.valueOf(config.getWidth())).build().toString();
    }

    /**
     * An infographic is saved at the size it was made in.
     */
    public static String getInfographicsUrl(Enclosure enclosure) {
        return enclosure == null || TextUtils.isEmpty(enclosure.getSource()) ? null : enclosure.getSource();
    }
}
