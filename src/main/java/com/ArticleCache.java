/*
 * Holds one shared article list and its hash in a static TempArticlesCache, read and written
 * through methods synchronized on the instance. setArticles replaces list contents and hash
 * together, and getArticlesCopy gives callers a separate list.
 */
package com;

import kotlin.jvm.internal.Intrinsics;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import ru.belrolia.reader4.data.TempArticlesCache;
import ru.belrolia.reader4.data.article.IArticle;

public final class ArticleCache {
    public static final ArticleCache instance = new ArticleCache();
    public static final int maxSize = 8;
    /**
     * Static store used by every method below; going through the synchronized methods serializes
     * access because they all lock on the same instance.
     */
    public static TempArticlesCache articleCache = new TempArticlesCache();

    public final synchronized void clear() {
        articleCache.getArticles().clear();
    }

    public final synchronized int getHash() {
        return articleCache.getHash();
    }

    // Returns a deep copy of the cached articles made through a JSON round trip
    public final synchronized ArrayList<IArticle> getArticlesCopy() {
        TempArticlesCache tempArticlesCache;
        ArrayList<IArticle> arrayList;
        // Returns null, not an empty list, when nothing is cached, so callers must check for null.
        if (articleCache.getArticles().isEmpty()) {
            return null;
        }
        String jsonStr = JsonHelper.toJson(articleCache);
        // A null or empty serialization also yields null.
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        tempArticlesCache = null;
        // Any parse failure is swallowed and leaves tempArticlesCache null, so the method returns
        // null instead of throwing.
        try {
            Intrinsics.checkNotNull(jsonStr);
            tempArticlesCache = JsonHelper.fromJson(jsonStr, TempArticlesCache.class);
        } catch (Exception e) {
        }
        if (tempArticlesCache != null) {
            arrayList = tempArticlesCache.getArticles();
        } else {
            arrayList = null;
        }
        return arrayList;
    }

    public final synchronized void setArticles(int jsonHash, List<? extends IArticle> pArticles) {
        Intrinsics.checkNotNullParameter(pArticles, "pArticles");
        TempArticlesCache tempArticlesCache = articleCache;
        // Clears and refills the existing list rather than replacing it, then sets the hash.
        tempArticlesCache.getArticles().clear();
        tempArticlesCache.getArticles().addAll(pArticles);
        tempArticlesCache.setHash(jsonHash);
    }
}
