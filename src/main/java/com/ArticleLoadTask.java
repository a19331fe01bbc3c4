package com;

import android.text.TextUtils;

import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.data.article.ArticleFull;

/**
 * Shows an article that is already at hand: the one given (from a widget or a tag list) or the one
 * in the article cache. Without a body the listener is told, so it can offer to load it.
 */
public class ArticleLoadTask implements Runnable {
    private final ArticleFull article;
    private final String articleId;
    private final String issuer;
    private final String url;
    private final int articleSource;
    private final ArticleDataListener listener;

    public ArticleLoadTask(ArticleFull article, String articleId, String issuer, String url, int articleSource,
                           ArticleDataListener listener) {
        this.article = article;
        this.articleId = articleId;
        this.issuer = issuer;
        this.url = url;
        this.articleSource = articleSource;
        this.listener = listener;
    }

    @Override
    public void run() {
        ArticleFull full = article;
        if (full == null || full.getBody() == null || full.getBody().isEmpty()) {
            full = ApiEngineHelper.getInstance().getOneArticle(ReaderApp.getInstance2(), issuer, articleId);
        }
        if (full == null || full.getBody() == null || full.getBody().isEmpty()) {
            ArticleNavigator.getInstance().pushArticle(articleId, issuer, url, 0, false, articleSource);
            listener.onLoadingStarted(articleId, issuer, url);
            return;
        }
        ArticleNavigator.getInstance().pushArticle(articleId, issuer, url, 0, true, articleSource);
        if (!TextUtils.isEmpty(full.getId())) {
            ApiEngineHelper.getInstance().setArticleAsOpened(ReaderApp.getInstance2(), full.getId());
        }
        listener.onBodyLoaded(full.getBody(), full.getType());
    }
}
