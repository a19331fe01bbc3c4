/*
 * Click listener that shares the issuer address of an older-version article and records the share
 * in analytics.
 */
package ru.belrolia.reader4.listener;

import android.view.View;

import ru.belrolia.reader4.common.ShareHelper;
import ru.belrolia.reader4.data.AbstractData;
import ru.belrolia.reader4.data.article.Article;
import ru.belrolia.reader4.data.handshake.Hs;
import ru.belrolia.reader4.util.Analytics;

/**
 * Shares an older-version article's address.
 */
public class ArticleShareListener implements View.OnClickListener {
    private final Hs handshake;
    private final AbstractData data;

    public ArticleShareListener(Hs handshake, AbstractData data) {
        this.handshake = handshake;
        this.data = data;
    }

    @Override
    public void onClick(View view) {
        // Any other data, or an article without that address, makes the click do nothing; the
        // analytics event is sent before the share is started.
        if (data instanceof Article && ((Article) data).getIssuerArticleUri() != null) {
            Analytics.Tracker.getInstance().trackEvent("Share", "app", null, null, data.getId(), null);
            ShareHelper.share(view.getContext(), ((Article) data).getIssuerArticleUri());
        }
    }
}
