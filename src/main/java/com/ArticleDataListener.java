package com;

import java.util.ArrayList;

import ru.belrolia.reader4.data.article.IBodyItem;

/**
 * The single-article screen as ArticleLoadTask sees it: the body of the article, or word that it
 * could not be had (with what is needed to load it again).
 */
public interface ArticleDataListener {
    void onLoadingStarted(String articleId, String issuer, String url);

    void onBodyLoaded(ArrayList<IBodyItem> body, String articleType);

    void setCallbackId(long callbackId);

    int getSourceType();
}
