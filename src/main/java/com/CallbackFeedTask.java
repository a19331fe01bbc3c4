package com;

import android.content.Context;

import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.data.hs.Block;
import ru.belrolia.reader4.event.CallbackEvent;

/**
 * Loads one article (issuer, id) from the search source into the cache, where
 * ApiEngineHelper.getOneArticle finds it, and answers with the event carrying the article's id,
 * issuer and url: code 0 when it is cached, 1 when not. With isFeedLoads an article already
 * cached by a feed load is taken as it is.
 */
public class CallbackFeedTask implements Runnable {
    public final String articleId;
    public final String issuer;
    public final String url;
    public final boolean isFeedLoads;
    public final CallbackEvent callbackEvent;

    public CallbackFeedTask(String articleId, String issuer, String url, boolean isFeedLoads, CallbackEvent callbackEvent) {
        this.articleId = articleId;
        this.issuer = issuer;
        this.url = url;
        this.isFeedLoads = isFeedLoads;
        this.callbackEvent = callbackEvent;
    }

    @Override
    public void run() {
        final Context context = ReaderApp.getInstance2();
        boolean cached = isFeedLoads && ApiEngineHelper.getInstance().getOneArticle(context, issuer, articleId) != null;
        if (!cached) {
            final String dataUrl = ApiEngineHelper.getInstance().getPreparedUrl(ApiConfig.getSourceUrl(120),
                    new String[]{"issuer", "id"}, new String[]{issuer, articleId});
            final Block block = new Block();
            block.setComplexId("article" + issuer + articleId);
            block.setSectionId("article");
            block.setFeedId("article");
            block.setId(articleId);
            cached = FeedLoadTask.download(block, dataUrl, 1)
                    && ApiEngineHelper.getInstance().getOneArticle(context, issuer, articleId) != null;
        }
        callbackEvent.articleId = articleId;
        callbackEvent.issuer = issuer;
        callbackEvent.articleUrl = url;
        callbackEvent.setErrorCode(cached ? 0 : 1);
        callbackEvent.post();
    }
}
