/*
 * Static entry point for the recommendation service. It fetches recommendations for a page URL,
 * caches the resulting RelapCacheItem per article id, and reports impression, view, hit and click
 * events through one shared RestClient. All shared maps are guarded by sLock. The visible, view
 * and hit maps let each of those events go out at most once per key until clear() empties them,
 * while the recommendation cache survives clear(). Keys are the hashCode of the id, URL or
 * SimilarArticle, so two values with equal hashes share one slot.
 */
package ru.belrolia.reader4.relap;

import android.util.SparseArray;

import com.ApiConfig;

import java.lang.ref.WeakReference;

import retrofit2.Callback;

import ru.belrolia.reader4.data.hs.RelapInfo;
import ru.belrolia.reader4.relap.listener.BaseRelapRequestListenerImpl;
import ru.belrolia.reader4.relap.listener.RelapRequestListener;
import ru.belrolia.reader4.relap.model.RecommendationResponse;
import ru.belrolia.reader4.relap.model.RelapCacheItem;
import ru.belrolia.reader4.relap.model.SimilarArticle;

public class RelapWrap {
    private static final String TAG = RelapWrap.class.getSimpleName();
    /**
     * Service settings held weakly. adsNumber and relapItemsNumber refill this from ApiConfig
     * whenever it is unset or has been collected.
     */
    private static WeakReference<RelapInfo> weakRelapInfo;
    private static final Object sLock = new Object();
    private static SparseArray<RelapCacheItem> cacheRecommended = new SparseArray<>();
    private static SparseArray<String> hitsList = new SparseArray<>();
    private static SparseArray<String> viewsList = new SparseArray<>();
    private static SparseArray<SimilarArticle> itemsVisibleEventList = new SparseArray<>();
    /**
     * Built when this class is first loaded, so the API key that RestClient takes from ApiConfig
     * is read only at that moment.
     */
    private final static RestClient relapClient = new RestClient();

    /**
     * Resets event deduplication so that visible, view and hit events can be sent again;
     * cacheRecommended is left untouched.
     */
    public static void clear() {
        synchronized (sLock) {
            if (hitsList != null) {
                hitsList.clear();
            }
            if (viewsList != null) {
                viewsList.clear();
            }
            if (itemsVisibleEventList != null) {
                itemsVisibleEventList.clear();
            }
        }
    }

    /**
     * Returns the item stored under articleId.hashCode(), or null when none was stored. Expiry is
     * not checked here; callers can use isDeprecated. A null articleId throws.
     */
    public static RelapCacheItem getRelapCacheItem(String articleId) {
        synchronized (sLock) {
            return cacheRecommended.get(articleId.hashCode());
        }
    }

    public static void putRelapCacheItem(String articleId,RelapCacheItem cacheItem){
        synchronized (sLock){
            int key = articleId.hashCode();
            // Any older entry for the same hash is removed first, so the newest response replaces
            // it.
            if (cacheRecommended.get(key) != null) cacheRecommended.delete(key);
            cacheRecommended.put(key, cacheItem);
        }
    }

    /**
     * The info is held only weakly. Once it is collected, it is read again from ApiConfig.
     * With no info at all the result is 0.
     */
    private static int adsNumber() {
        synchronized (sLock) {
            RelapInfo relapInfo = null;

            if (weakRelapInfo != null && weakRelapInfo.get() != null) {
                relapInfo = weakRelapInfo.get();
            } else {
                relapInfo = ApiConfig.getRelapInfo();
                if (relapInfo != null) {
                    weakRelapInfo = new WeakReference<RelapInfo>(relapInfo);
                }
            }


            return relapInfo != null ? relapInfo.getAdvBlocksCount() : 0;
        }
    }

    /**
     * Uses the same weak-reference lookup as adsNumber but returns the configured item limit, or 0
     * when no info is available.
     */
    private static int relapItemsNumber() {
        synchronized (sLock) {
            RelapInfo relapInfo = null;

            if (weakRelapInfo != null && weakRelapInfo.get() != null) {
                relapInfo = weakRelapInfo.get();
            } else {
                relapInfo = ApiConfig.getRelapInfo();
                if (relapInfo != null) {
                    weakRelapInfo = new WeakReference<RelapInfo>(relapInfo);
                }
            }


            return relapInfo != null ? relapInfo.getLimit() : 0;
        }
    }

    /**
     * Sends the request only when both counts are non-zero. Otherwise nothing is enqueued and the
     * callback is never called; for example, a limit of 6 with 0 ad blocks skips the request.
     */
    private static void getRecomendationsAcynch(String url, @RelapTypeImage String type, Callback<RecommendationResponse> callback) {
        final int relapLimit = relapItemsNumber();
        final int advBlocksCount = adsNumber();

        if (relapLimit != 0 && advBlocksCount != 0)
            relapClient.getRecomendationsAynch(url, relapLimit, advBlocksCount, type, callback);
    }

    /**
     * Requests the "wide" image type. A null url returns without calling the callback, so callers
     * must not depend on it being invoked.
     */
    public static void getRecomendationsAsynch(String url, Callback<RecommendationResponse> callback) {
        if (url != null) {
            getRecomendationsAcynch(url,"wide",callback);
        }
    }

    /**
     * Sends an impression once per SimilarArticle hash. That hash covers the parent URL, parent id
     * and common meta, so this should run after RelapCacheItem has set them. Returns true only
     * when a request was enqueued.
     */
    private static boolean registerItemVisible(final SimilarArticle similarArticle, final String articleParentUrl, RelapRequestListener relapRequestListener) {

        boolean result = false;
        synchronized (sLock) {
            try {
                if (itemsVisibleEventList.get(similarArticle.hashCode()) == null) {
                    relapClient.itemVisible(similarArticle, articleParentUrl, relapRequestListener);
                    // The key is recorded only after itemVisible returns, so if that call throws
                    // nothing is stored and a later call tries again.
                    itemsVisibleEventList.put(similarArticle.hashCode(), similarArticle);
                    result = true;
                }
            } catch (Exception e) {
                // Failures, including a null article, are printed and reported as false instead of
                // being thrown.
                e.printStackTrace();
            }
        }
        return result;
    }

    public static void registerItemVisible(final SimilarArticle similarArticle, String articleParentUrl) {
        registerItemVisible(similarArticle, articleParentUrl, new BaseRelapRequestListenerImpl(TAG, articleParentUrl));
    }

    /**
     * Clicks are not deduplicated: every call enqueues a click event.
     */
    public static void registerClick(final SimilarArticle similarArticle, String articleParentUrl) {
        registerClick(similarArticle, articleParentUrl, new BaseRelapRequestListenerImpl(TAG, articleParentUrl));
    }

    private static void registerClick(final SimilarArticle similarArticle, String articleParentUrl, RelapRequestListener relapRequestListener) {
        synchronized (sLock) {
            try {
                relapClient.clickArticle(similarArticle, articleParentUrl, relapRequestListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static boolean registerView(final SimilarArticle similarArticle, String articleParentUrl, RelapRequestListener relapRequestListener) {
        boolean result = false;
        synchronized (sLock) {
            try {
                // Keyed on the parent URL, not on the article. After the first view for a page,
                // views for other recommendations on that page are skipped until clear().
                if (viewsList.get(articleParentUrl.hashCode()) == null) {
                    relapClient.viewArticle(similarArticle, articleParentUrl, relapRequestListener);
                    viewsList.put(articleParentUrl.hashCode(), articleParentUrl);
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static void registerView(final SimilarArticle similarArticle, String articleParentUrl) {
        registerView(similarArticle, articleParentUrl, new BaseRelapRequestListenerImpl(TAG, articleParentUrl));
    }

    private static boolean registerHit(final SimilarArticle similarArticle, String articleParentUrl, RelapRequestListener relapRequestListener) {

        boolean result = false;
        synchronized (sLock) {
            try {
                // Works like registerView: at most one hit per parent URL until clear(). A null
                // URL fails inside the try and yields false.
                if (hitsList.get(articleParentUrl.hashCode()) == null) {
                    relapClient.hitArticle(similarArticle, articleParentUrl, relapRequestListener);
                    hitsList.put(articleParentUrl.hashCode(), articleParentUrl);
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static void registerHit(final SimilarArticle similarArticle, String articleParentUrl) {
        registerHit(similarArticle, articleParentUrl, new BaseRelapRequestListenerImpl(TAG, articleParentUrl));
    }
}
