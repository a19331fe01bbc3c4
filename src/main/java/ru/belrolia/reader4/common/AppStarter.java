package ru.belrolia.reader4.common;

import ru.belrolia.reader4.data.handshake.Feed;
import ru.belrolia.reader4.data.handshake.FeedGroup;
import ru.belrolia.reader4.util.Analytics;

/**
 * Reports the older screens' views: the session start, articles and galleries opened, with the
 * group and feed they were opened from.
 */
public final class AppStarter {
    private AppStarter() {
    }

    public static void start() {
        Analytics.Tracker.getInstance().trackEvent("Start", "app", null, null, null, null);
    }

    public static void startArticle(String title, boolean isNew, FeedGroup group, Feed feed) {
        report("Article", title, group, feed);
    }

    public static void openGallery(String title, FeedGroup group, Feed feed) {
        report("Gallery", title, group, feed);
    }

    public static void updateGallery(String title, FeedGroup group, Feed feed) {
        report("GalleryUpdate", title, group, feed);
    }

    public static void reportGallery(String title, FeedGroup group, Feed feed) {
        report("Images", title, group, feed);
    }

    /**
     * An event of the native ad with this id: "Show", "Click", "Impression".
     */
    public static void sendEvent(String action, String adId) {
        Analytics.Tracker.getInstance().trackEvent("Ad", "app", null, null, adId, action);
    }

    private static void report(String screen, String title, FeedGroup group, Feed feed) {
        Analytics.Tracker.getInstance().trackEvent(screen, "app", group == null ? null : group.getTitle(),
                feed == null ? null : feed.getTitle(), null, title);
    }
}
