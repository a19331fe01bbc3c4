/*
 * Runs as a thread the caller starts. It builds the counts URL from the item's issuer and id and
 * fetches it with the app's user agent. The engine then merges the answer with the item's selected
 * state, and the merged item is read back and posted as an IncomeLikeDislikeResult. A missing
 * input, an empty answer or a nonzero engine result ends the run without posting anything.
 */
package com;

import android.text.TextUtils;

import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.data.article.body.LikeDislikeBodyItem;
import ru.belrolia.reader4.event.like_dislike.IncomeLikeDislikeResult;
import ru.belrolia.reader4.util.network.NetworkWrapper;
import ru.belrolia.reader4.util.network.RequestResult;
import ru.belrolia.reader4.util.network.WebUtil;

/**
 * Fetches the current like and dislike counts of an article on its own thread (source 10 without
 * a vote), keeps the user's own choice, and posts the refreshed item.
 */
public class LikeStateFetcher extends Thread {
    private final LikeDislikeBodyItem item;

    public LikeStateFetcher(LikeDislikeBodyItem item) {
        this.item = item;
    }

    @Override
    public void run() {
        String url = ApiConfig.getSourceUrl(10);
        // Without a source URL, an article id or an issuer there is nothing to request.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(item.getArticleId()) || TextUtils.isEmpty(item.getArticleIssuer())) {
            return;
        }
        // The item's issuer and id are passed as the values for the names issuer and id, in
        // matching order.
        String preparedUrl = ApiEngineHelper.getInstance().getPreparedUrl(url, new String[]{"issuer", "id"},
                new String[]{item.getArticleIssuer(), item.getArticleId()});
        String userAgent = WebUtil.getCheckedUserAgentValue(ApiEngineHelper.getInstance().getUserAgent(ReaderApp.getInstance2()));
        RequestResult result = NetworkWrapper.getArticlesResult(preparedUrl, userAgent);
        if (TextUtils.isEmpty(result.result)
                || ApiEngineHelper.getInstance().updateLikeDislike(ReaderApp.getInstance2(), result.result, item.getSelectedState()) != 0) {
            return;
        }
        LikeDislikeBodyItem updated = ApiEngineHelper.getInstance().getLikeDislike(ReaderApp.getInstance2(),
                item.getArticleIssuer(), item.getArticleId());
        if (updated != null) {
            // The read-back item gets the requesting item's article URL before it is posted.
            updated.setArticleUrl(item.getArticleUrl());
            new IncomeLikeDislikeResult(updated).post();
        }
    }
}
