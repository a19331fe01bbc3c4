/*
 * Holds the string parameters of one analytics event in a read-only map, filled through the nested
 * builder's chained setters. Each setter stores one fixed key, and build copies the builder's map,
 * so later setter calls on the same builder do not change an event already built. Keys keep the
 * order in which they were first set.
 */
package com;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of one analytics event, built with ApiRequestBuilder.
 */
public final class AnalyticsEvent {
    /**
     * Wrapped unmodifiable in the constructor, so callers of getParams cannot change it.
     */
    private final Map<String, String> params;

    private AnalyticsEvent(Map<String, String> params) {
        this.params = Collections.unmodifiableMap(params);
    }

    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public String toString() {
        // Gives the map's text form, such as {name=open, feed=news}; AnalyticsHub.record appends
        // this after the event name.
        return params.toString();
    }

    public static final class ApiRequestBuilder {
        private final Map<String, String> params = new LinkedHashMap<>();

        /**
         * Null values are skipped, so a null argument leaves no key at all; setting a key again
         * replaces its value but keeps its first position.
         */
        private ApiRequestBuilder put(String key, String value) {
            if (value != null) params.put(key, value);
            return this;
        }

        public ApiRequestBuilder addParam(String key, String value) { return put(key, value); }
        public ApiRequestBuilder setName(String name) { return put("name", name); }
        public ApiRequestBuilder setCategory(String category) { return put("category", category); }
        public ApiRequestBuilder setArticleId(String articleId) { return put("article_id", articleId); }
        public ApiRequestBuilder setArticleType(String articleType) { return put("article_type", articleType); }
        public ApiRequestBuilder setContentType(String contentType) { return put("content_type", contentType); }
        public ApiRequestBuilder setFeed(String feed) { return put("feed", feed); }
        public ApiRequestBuilder setFeedTitle(String feedTitle) { return put("feed_title", feedTitle); }
        public ApiRequestBuilder setMediaId(String mediaId) { return put("media_id", mediaId); }
        public ApiRequestBuilder setScreen(String screen) { return put("screen", screen); }
        public ApiRequestBuilder setScreenName(String screenName) { return put("screen_name", screenName); }
        public ApiRequestBuilder setSection(String section) { return put("section", section); }
        public ApiRequestBuilder setSectionTitle(String sectionTitle) { return put("section_title", sectionTitle); }
        public ApiRequestBuilder setTrackingAction(String action) { return put("tracking_action", action); }
        public ApiRequestBuilder setTrackingCategory(String category) { return put("tracking_category", category); }
        /**
         * from and view are each a single key: calling setFromFavorites and then setFromSearch
         * leaves from=search.
         */
        public ApiRequestBuilder setFromFavorites() { return put("from", "favorites"); }
        public ApiRequestBuilder setFromSearch() { return put("from", "search"); }
        public ApiRequestBuilder withQuery(String query) { return put("query", query); }
        public ApiRequestBuilder asGalleryView() { return put("view", "gallery"); }
        public ApiRequestBuilder asPhotoView() { return put("view", "photo"); }

        public AnalyticsEvent build() {
            return new AnalyticsEvent(new LinkedHashMap<>(params));
        }
    }
}
