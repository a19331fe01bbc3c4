package ru.belrolia.reader4.event.article;

import ru.belrolia.reader4.event.BaseEvent;

/**
 * Posted when an article page stayed selected long enough for its ads to be fetched.
 */
public class StartPrefetchAdsInArticleEvent extends BaseEvent {
    public final String articleId;

    public StartPrefetchAdsInArticleEvent(String articleId) {
        this.articleId = articleId;
    }

    public String getArticleId() {
        return articleId;
    }
}
