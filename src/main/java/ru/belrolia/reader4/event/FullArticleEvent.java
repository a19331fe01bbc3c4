package ru.belrolia.reader4.event;

import ru.belrolia.reader4.data.article.ArticleFull;

/**
 * Carries a fully loaded article to the single-article screen.
 */
public class FullArticleEvent extends BaseEvent {
    public final ArticleFull article;

    public FullArticleEvent(ArticleFull article) {
        this.article = article;
    }
}
