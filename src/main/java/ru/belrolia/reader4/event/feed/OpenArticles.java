/*
 * Event carrying the id of an article to open and an int for the list it came from. With the
 * one-argument constructor, that source stays at the int default of 0.
 */
package ru.belrolia.reader4.event.feed;

import ru.belrolia.reader4.event.BaseEvent;

public class OpenArticles extends BaseEvent {

    private final String mArticleId;

    int mArticleParentSource;

    public OpenArticles(String articleId) {
        mArticleId = articleId;
    }

    public OpenArticles(String articleId, int articleParentSource) {
        this(articleId);
        this.mArticleParentSource = articleParentSource;
    }

    public
    String getArticleId() {
        return mArticleId;
    }

    public int getArticleParentSource() {
        return mArticleParentSource;
    }
}
