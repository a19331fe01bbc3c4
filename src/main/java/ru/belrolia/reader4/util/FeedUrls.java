package ru.belrolia.reader4.util;

import android.net.Uri;
import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;

import ru.AppState;
import ru.belrolia.reader4.data.article.Article;
import ru.belrolia.reader4.data.article.Articles;
import ru.belrolia.reader4.data.article.Enclosure;
import ru.belrolia.reader4.pref.TinyDbWrap;
import ru.belrolia.reader4.util.imageloader.ArticleImageConfig;

/**
 * Paths of the news API's older article format: a feed's page of articles, whole for the first
 * load, else only the articles newer than the stored page (to be merged into it); and the addresses
 * of an article's pictures on the image server (null when the picture has none).
 */
public final class FeedUrls {
    private static final String FEED_PATH = "https://mobileapi.newsreader.example/reader4/feeds/";
    private static final String SINCE = "?since=";

    private FeedUrls() {
    }

    public static String getFeedPath(String feedId, boolean firstPage) {
        if (feedId == null) {
            return null;
        }
        String path = FEED_PATH + feedId;
        if (!firstPage) {
            Articles stored = TinyDbWrap.getInstance().getArticles(feedId);
            if (stored != null && stored.getUpdatedUt() != null) {
                path += SINCE + stored.getUpdatedUt();
            }
        }
        return path;
    }

    public static boolean isMergePath(String path) {
        return path != null && path.contains(SINCE);
    }

    public static URL toUrl(String path) {
        try {
            return new URL(AppState.apiUrl(path));
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /**
     * The address of the article's first enclosure, asked for in the config's size; null without one.
     */
    public static String getImageUrl(Article article, ArticleImageConfig config) {
        if (article.getEnclosures() == null || article.getEnclosures().isEmpty() || article.getEnclosures().get(0).getUrl() == null) {
            return null;
        }
        return AppState.apiUrl(article.getEnclosures().get(0).getUrl()) + "?w=" + config.getWidth() + "&h=" + config.getHeight();
    }

    /**
     * The picture at the width the config asks for.
     */
    public static String getImageUrl(ArticleImageConfig config, Enclosure enclosure) {
        if (enclosure == null || TextUtils.isEmpty(enclosure.getUrl())) {
            return null;
        }
        return Uri.parse(enclosure.getUrl()).buildUpon()
                .appendQueryParameter("w", String.valueOf(config.getWidth())).build().toString();
    }

    /**
     * An infographic is saved at the size it was made in.
     */
    public static String getInfographicsUrl(Enclosure enclosure) {
        return enclosure == null || TextUtils.isEmpty(enclosure.getUrl()) ? null : enclosure.getUrl();
    }
}
