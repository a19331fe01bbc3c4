/*
 * Holds one response's articles together with the page URL, the article id and the creation time,
 * and lazily turns the articles into display items. An entry counts as stale ten minutes after
 * construction.
 */
package ru.belrolia.reader4.relap.model;

import android.text.TextUtils;

import java.util.ArrayList;

import ru.belrolia.reader4.data.article.IBodyItem;
import ru.belrolia.reader4.data.article.body.BaseSimilarRelapItem;
import ru.belrolia.reader4.data.article.body.RelapAdsItem;
import ru.belrolia.reader4.data.article.body.RelapArticleItem;
import ru.belrolia.reader4.data.article.body.RelapTitleItem;

/**
 * Объект-обёртка рекомендаций, для обеспечения возможности хранения в кэше
 */
public class RelapCacheItem {
    /**
     * 10 × 60 × 1000 = 600000 ms.
     */
    private final static long MAX_TIME_LIVE = 10 * 60 * 1000; // 10 minute
    private final ArrayList<SimilarArticle> cache;
    private final String mUrl;
    private final String mArticleId;
    private final long timestamp;

    private ArrayList<IBodyItem> relapItems = null;

    public RelapCacheItem(String articleId, String mUrl, ArrayList<SimilarArticle> cache) {
        this.cache = cache;
        this.mUrl = mUrl;
        this.mArticleId = articleId;
        timestamp = System.currentTimeMillis();
    }

    /**
     * Built once and memoized, even when the result is empty. Each article is tagged with this
     * page's URL and id. Ads and recommendations become items behind a leading title item, other
     * types are skipped, and the first and last kept items are flagged. Example: [ad, unknown,
     * recommendation] gives [title, ad (first), recommendation (last)], while [unknown] leaves
     * only the title, so the list is cleared to empty.
     */
    public ArrayList<IBodyItem> getRelapItems() {
        if (relapItems == null) {
            relapItems = new ArrayList<IBodyItem>();
            if (TextUtils.isEmpty(mUrl) && TextUtils.isEmpty(mArticleId)) return relapItems;
            // Assumes a non-null list; RecommendationCallback only builds items from a non-empty
            // one.
            ArrayList<SimilarArticle> articles = cache;
            if (articles.isEmpty()) return relapItems;
            boolean isTheFirstOne = false;
            relapItems.add(new RelapTitleItem(mArticleId, mUrl));
            for (SimilarArticle similarArticle : articles) {
                similarArticle.setParentUrl(mUrl);
                similarArticle.setParentArticleId(mArticleId);
                BaseSimilarRelapItem item = null;
                if (similarArticle.isAdvertisement()) {
                    item = new RelapAdsItem(similarArticle);
                } else if (similarArticle.isRecommended()) {
                    item = new RelapArticleItem(similarArticle);
                }
                if (item != null) {
                    if (!isTheFirstOne) {
                        item.setTheFirstOne(true);
                        isTheFirstOne = true;
                    }
                    relapItems.add(item);
                }
            }
            // A size above one means the last entry is a similar item, not the title, so the cast
            // holds.
            if (relapItems.size() <= 1) {
                relapItems.clear();
            } else {
                ((BaseSimilarRelapItem) relapItems.get(relapItems.size() - 1)).setTheLastOne(true);
            }
        }
        return relapItems;
    }

    public String getArticleId() {
        return mArticleId;
    }

    public ArrayList<SimilarArticle> getSimilarArticles() {
        return cache;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * True once more than 600000 ms have passed; at exactly ten minutes the entry is still fresh.
     */
    public boolean isDeprecated() {
        return timestamp + MAX_TIME_LIVE < System.currentTimeMillis();
    }
}
