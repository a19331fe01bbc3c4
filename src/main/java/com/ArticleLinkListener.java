package com;

import ru.belrolia.reader4.data.article.body.LinkedArticleItem;

/**
 * A screen that opens an article linked from another one (in-article links, linked and
 * recommended articles).
 */
public interface ArticleLinkListener {
    void onArticleLinkSelected(LinkedArticleItem item);
}
