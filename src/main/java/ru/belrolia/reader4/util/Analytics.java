/*
 * Sends analytics events to Flurry through one shared Tracker. That Tracker is reached statically
 * or through the Holder in tracker or instance, which are the same object. Each track method fills
 * a parameter map from its non-null arguments and logs it under an event name. Feeds are mapped to
 * their group through the handshake held by AppContext.
 */
package ru.belrolia.reader4.util;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;

import ru.belrolia.reader4.common.AppContext;
import ru.belrolia.reader4.data.handshake.Feed;
import ru.belrolia.reader4.data.handshake.FeedGroup;

/**
 * The older screens' analytics: screens, events, searches and favourites go to Flurry as events
 * with their values as parameters.
 */
public final class Analytics {
    public static final Holder tracker = new Holder();
    /**
     * Same Holder as tracker, so both names reach one Tracker.
     */
    public static final Holder instance = tracker;

    private Analytics() {
    }

    /**
     * The id of the group holding this feed, or null.
     */
    public static String getFeedSection(String feedId) {
        // Returns null when there is no AppContext, no handshake, no such feed, or the feed has no
        // group.
        FeedGroup group = Tracker.getInstance().findFeedGroup(feedId);
        return group == null ? null : group.getId();
    }

    public static final class Holder {
        private final Tracker tracker = new Tracker();

        public Tracker getTracker() {
            return tracker;
        }

        public Tracker getInstance() {
            return tracker;
        }
    }

    public static final class Tracker {
        public static Tracker getInstance() {
            // Refers to Analytics.tracker, since Tracker has no field of that name.
            return tracker.getTracker();
        }

        public void track(String screen, String app, String section, String feed, String articleId, String extra) {
            // The screen name becomes the Flurry event name.
            trackEvent(screen, app, section, feed, articleId, extra);
        }

        public void trackEvent(String category, String app, String section, String feed, String articleId, String extra) {
            HashMap<String, String> parameters = new HashMap<>();
            put(parameters, "app", app);
            put(parameters, "section", section);
            put(parameters, "feed", feed);
            put(parameters, "article", articleId);
            put(parameters, "extra", extra);
            // Null arguments are left out, so trackSearch("x") logs the event Search with only
            // app=app and extra=x.
            FlurryAgent.logEvent(category, parameters);
        }

        public void trackShortcut(String shortcut) {
            trackEvent("Shortcut", "app", null, shortcut, null, null);
        }

        public void trackSearch(String query) {
            trackEvent("Search", "app", null, null, null, query);
        }

        public void trackFavorite(String articleId, String section, String feed) {
            trackEvent("Favorite", "app", section, feed, articleId, null);
        }

        public void trackImageSave(String articleId, String feed, String imageId) {
            // The image id goes into the extra parameter.
            trackEvent("ImageSave", "app", null, feed, articleId, imageId);
        }

        /**
         * The group of the loaded handshake that holds this feed, or null.
         */
        public FeedGroup findFeedGroup(String feedId) {
            if (AppContext.getInstance() == null || AppContext.getInstance().handshake == null) {
                return null;
            }
            Feed feed = AppContext.getInstance().handshake.GetFeed(feedId);
            return feed == null ? null : feed.getGroup();
        }

        private static void put(HashMap<String, String> parameters, String key, String value) {
            if (value != null) {
                parameters.put(key, value);
            }
        }
    }
}
