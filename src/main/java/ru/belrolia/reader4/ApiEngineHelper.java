/*
 * Java front end to a native library that holds the app's key-value settings, article cache,
 * favorites, poll answers and likes. The static initializer loads the library when the class is
 * first used. The single instance, created lazily through InstanceHolder, sets up the native side
 * in its constructor with the application, a pool size of 10 and a device UUID. Most public
 * wrappers check their string arguments first and return a fixed result such as false, null or 1
 * for empty ones. Otherwise they forward to a private native method along with the shared
 * engineLock and, often, the application instance. Callers such as ReaderApp follow each put or
 * remove of a value with the matching commit call.
 */
package ru.belrolia.reader4;

import android.content.Context;
import android.text.TextUtils;

import com.AnalyticsHub;
import com.ApiConfig;
import com.CrashReporter;
import com.NativeLibraryHelper;

import ru.belrolia.reader4.data.article.ArticleBundle;
import ru.belrolia.reader4.data.article.ArticleFull;
import ru.belrolia.reader4.data.article.body.LikeDislikeBodyItem;
import ru.belrolia.reader4.event.favorite.FavoriteBundle;
import ru.belrolia.reader5.util.UuidHelper;

public class ApiEngineHelper {

    /**
     * Shared object handed to every native call on articles, blocks and favorites, so they all
     * receive the same instance.
     */
    public static final Object engineLock = new Object();
    /**
     * Handed once to the native settings helper from the constructor.
     */
    public static final Object dutyLock = new Object();
    /**
     * Names are given without the lib prefix and .so suffix, as System.loadLibrary expects.
     */
    public static final String[] LIBRARY_NAMES = new String[]{"api_engine"};

    /**
     * Runs once, when InstanceHolder is first loaded. initDutyHelper comes before init, and both
     * read ReaderApp.getInstance(), which ReaderApp.onCreate sets before it first calls
     * getInstance().
     */
    public ApiEngineHelper () {
        initDutyHelper(ReaderApp.getInstance(), dutyLock);
        init(ReaderApp.getInstance(), 10, UuidHelper.INSTANCE.getUUID(ReaderApp.getInstance()));
    }

    public boolean addFavoriteChecked(final Context context, final String baseUrl, final String articleId) {
        // ensureReady runs before the checks, so it also runs when the call returns false at once.
        // An empty url or article id gives false without reaching the native side.
        AnalyticsHub.instance.ensureReady();
        return !TextUtils.isEmpty(baseUrl) && !TextUtils.isEmpty(articleId) && addFavorite(context, engineLock, baseUrl, articleId);
    }

    public boolean removeFavoriteChecked(final Context context, final String baseUrl, final String articleId) {
        // Same pattern as addFavoriteChecked: false for an empty url or id, otherwise the native
        // result.
        AnalyticsHub.instance.ensureReady();
        return !TextUtils.isEmpty(baseUrl) && !TextUtils.isEmpty(articleId) && deleteFavorite(context, engineLock, baseUrl, articleId);
    }

    /**
     * Returns whatever object the native side builds for the bundle; no argument checks are made
     * here.
     */
    public Object getFavoriteArticlesList(final Context context, final FavoriteBundle favoriteBundle) {
        AnalyticsHub.instance.ensureReady();
        return getFavoriteArticles(context, engineLock, favoriteBundle);
    }

    public Object getFavoriteArticlesFullList(final Context context, final FavoriteBundle favoriteBundle) {
        AnalyticsHub.instance.ensureReady();
        return getFavoriteArticlesFull(context, engineLock, favoriteBundle);
    }

    private native String getImageUrlImpl(Context context, Object engineLock, String url, String metaData
            , String path, int sideCount, int floor, int id, String query);

    /**
     * Synchronized on this instance, so only one image address is built at a time. Empty metaData
     * or path, a negative sideCount or floor, or an id other than 0, 10, 20 or 30 gives null. For
     * example, id 15 returns null before ApiConfig is even asked.
     */
    public synchronized String getImageUrl(Context context, String metaData, String path, int sideCount, int floor, int id, String query) {
        if ((TextUtils.isEmpty(metaData))|| (TextUtils.isEmpty(path)) || sideCount < 0 || floor < 0 || (
                id != 10 && id != 20 && id != 0 && id != 30)) {
            return null;
        }
        final String urlT = ApiConfig.getSourceUrl(130);
        // A missing source address for entry 130 also gives null instead of a native call.
        if (urlT == null) {
            return null;
        }
        return getImageUrlImpl(context, engineLock, urlT, metaData, path, sideCount, floor, id, query);
    }

    /**
     * Reads short articles for the url from the cached blocks, using the application instance as
     * context.
     */
    public ArticleBundle getShortArticles(final String url) {
        AnalyticsHub.instance.ensureReady();
        return getShortArticlesFromCachedBlock(ReaderApp.getInstance(), engineLock, url);
    }

    public ArticleBundle getShortExternalArticles(final String url) {
        AnalyticsHub.instance.ensureReady();
        return getShortExternalArticlesFromCachedBlock(ReaderApp.getInstance(), engineLock, url);
    }

    /**
     * Native key-value store with a put, remove and get for each of int, String, boolean and long.
     * Callers pass the default they need, such as 0 for settings_theme or -1 for LAST_VERSION_APP.
     */
    public native void putIntValue(final String key, final int value);

    public native int removeIntValue(final String key);

    public native int getIntValue(final String key, final int defaultValue);

    public native void putStringValue(final String key, final String value);

    public native int removeStringValue(final String key);

    public native String getStringValue(final String key, final String defaultValue);

    public native void putBooleanValue(final String key, final boolean value);

    public native int removeBooleanValue(final String key);

    public native boolean getBooleanValue(final String key, final boolean defaultValue);

    public native void putLongValue(final String key, final long value);

    public native int removeLongValue(final String key);

    public native long getLongValue(final String key, final long defaultValue);

    public native String getUserId(final Context mContext);

    public native String getUserAgent(final Context mContext);

    public native String getPreparedUrl(String url, String[] headers, String[] values);

    /**
     * Callers run the commit that matches the value type after putting or removing values, as
     * ReaderApp.migrateHandshake does for strings after each change.
     */
    public native void commitIntDutyValues();

    public native void commitStringDutyValues();

    public native void commitBooleanDutyValues();

    public native void commitLongDutyValues();

    public native void commitPollAnswerResult(final Context context);

    public native void updatePollAnswerResult(final Context context, final String blockId,
                                              final String pollId,
                                              final String answerId,
                                              final int itemsQty,
                                              final boolean isChecked);

    public native boolean hasPollAnswer(Context context, String pollId);

    public native boolean isPollAnswerSelected(Context context, String pollId);

    public native int getPollVotesAnswer(Context context, String pollId);

    public native void commitOpenedArticle(final Context context);

    public native void setArticleAsOpened(final Context context, final String baseUrl);

    public native boolean isOpenedArticle(final Context context, final String baseUrl);

    public native void commitDutyValues();

    public native int getLimitFavoriteArticles();

    public native String getAppVersionName();

    /**
     * Called once from the constructor, with a pool size of 10 and the UUID from UuidHelper.
     */
    public native void init(final Context context, final int poolSize, String uuid);

    private native void initDutyHelper(final Context context, Object dutyLock);

    private native boolean addFavorite(Context context, Object engineLock, String baseUrl, String articleId);

    private native boolean deleteFavorite(Context context, Object engineLock, String baseUrl, String articleId);

    private native Object getFavoriteArticles(Context ctx, Object engineLock, FavoriteBundle favoriteBundle);

    /**
     * direction picks the kind of address returned: getUpdateBlockUrl passes 1 and
     * getNextPageBlockUrl passes 3.
     */
    private native String getUpdateOrNextPageBlockUrl(Context context, Object engineLock, String baseUrl, String blockUrl, int direction);

    private native ArticleBundle getShortArticlesFromCachedBlock(Context context, Object engineLock, String url);

    private native ArticleBundle getShortExternalArticlesFromCachedBlock(Context context, Object engineLock, String url);

    private native void deleteArticlesCache(Context ctx, Object engineLock);

    private native ArticleBundle getArticlesFullFromCachedBlock(Context context, Object engineLock, String baseUrl);

    private native LikeDislikeBodyItem getLikeDislikeBodyItem(Context context, Object engineLock, String baseUrl, String articleId);

    private native Object getFavoriteArticlesFull(Context ctx, Object engineLock, FavoriteBundle favoriteBundle);

    private native ArticleFull getOneArticleData(Context context, Object engineLock, String baseUrl, String articleId);

    private native boolean isFavorite(Context ctx, Object engineLock, String baseUrl, String articleId);

    private native int updateLikeDislikeBodyItem(Context ctx, Object engineLock, String baseUrl, int voteIntVal);

    private native int updateBlock(Context ctx, Object engineLock, String baseUrl, String blockUrl, String updateTitle, String updateDescription,
                                   int updateType, int contentType, int viewType, String postfix, String updateStartLink, int limit);

    /**
     * Stores a downloaded article block (json) under complexId; mode 3 adds a next page to it.
     * Both return 0 when stored.
     */
    public native int saveArticlesResult(String complexId, String sectionId, String feedId, String blockId, int sortBy,
                                         String sortDir, int limit, String title, String json, int mode);

    /**
     * Takes the same arguments, in the same order, as saveArticlesResult.
     */
    public native int updateBlock2(String complexId, String sectionId, String feedId, String blockId, int sortBy,
                                   String sortDir, int limit, String title, String json, int mode);

    public native ArticleBundle getArticleBundle(String complexId);

    public native String getDataUrl(String apiUrl, String complexId);

    private native int getNumberFavoriteArticles(Context ctx, Object engineLock);

    private native int updateOneArticle(Context ctx, Object engineLock, String baseUrl, String articleId, String newTitle, String newContent);


    /**
     * Uses direction 3, where getUpdateBlockUrl uses 1, against the same base and block urls.
     */
    public String getNextPageBlockUrl(final String baseUrl, final String blockUrl) {
        return getUpdateOrNextPageBlockUrl(ReaderApp.getInstance(), engineLock, baseUrl, blockUrl, 3);
    }

    public ArticleBundle getArticlesFullFromCache(final Context context, final String deepLink) {
        return getArticlesFullFromCachedBlock(context, engineLock, deepLink);
    }

    public LikeDislikeBodyItem getLikeDislike(final Context context, final String baseUrl, final String articleId) {
        return getLikeDislikeBodyItem(context, engineLock, baseUrl, articleId);
    }

    public ArticleFull getOneArticle(final Context context, final String baseUrl, final String articleId) {
        return getOneArticleData(context, engineLock, baseUrl, articleId);
    }

    public void clearArticlesCache(final Context context) {
        deleteArticlesCache(context, engineLock);
    }

    /**
     * An empty url or article id gives false without a native call.
     */
    public boolean isArticleFavorite(final Context context, final String url, final String articleId) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(articleId) && isFavorite(context, engineLock, url, articleId);
    }

    public int getFavoriteArticlesCount(final Context context) {
        return getNumberFavoriteArticles(context, engineLock);
    }

    public int updateLikeDislike(final Context context, final String baseUrl, final int voteIntVal) {
        AnalyticsHub.instance.ensureReady();
        // An empty baseUrl gives 1 without a native call; otherwise the vote value is passed on
        // unchanged and the native status code is returned.
        return (TextUtils.isEmpty(baseUrl)) ? 1 : updateLikeDislikeBodyItem(context, engineLock, baseUrl, voteIntVal);
    }

    public String getUpdateBlockUrl(final String baseUrl, final String blockUrl) {
        return getUpdateOrNextPageBlockUrl(ReaderApp.getInstance(), engineLock, baseUrl, blockUrl, 1);
    }

    public int updateArticle(final Context context, final String baseUrl, final String articleId, final String newTitle, final String newContent) {
        AnalyticsHub.instance.ensureReady();
        // All four strings must be non-empty; any empty one gives 1 and leaves the cache
        // untouched.
        if (TextUtils.isEmpty(baseUrl) || TextUtils.isEmpty(articleId) || TextUtils.isEmpty(newContent) || TextUtils.isEmpty(newTitle)) {
            return 1;
        }
        return updateOneArticle(context, engineLock, baseUrl, articleId, newTitle, newContent);
    }

    public int updateBlock(final String baseUrl, final String blockUrl, final String updateTitle, final String updateDescription,
                                   final int updateType, final int contentType, final int viewType, final String postfix, final String updateStartLink, int limit) {
        // Delegates to the private native overload of the same name, which adds the application
        // context and engineLock in front of the caller's arguments.
        return updateBlock(ReaderApp.getInstance(), engineLock, baseUrl, blockUrl, updateTitle, updateDescription, updateType, contentType,
                viewType, postfix, updateStartLink, limit);
    }

    public native String getGcpKey();


    /**
     * Holder idiom: INSTANCE is created when this nested class is first initialized. The JVM does
     * that once even with several threads, so the constructor's native setup runs a single time.
     */
    public static class InstanceHolder {
        public static final ApiEngineHelper INSTANCE = new ApiEngineHelper();

        public static ApiEngineHelper getInstance() {
            return INSTANCE;
        }
    }

    public native long getArticlesSize(final Context context);

    /**
     * The first call builds the instance and so initializes the native engine; ReaderApp.onCreate
     * makes that call early in startup.
     */
    public static ApiEngineHelper getInstance() {
        return InstanceHolder.getInstance();
    }

    // Loads the native engine; a failed load is reported before the next library is tried
    static {
        int libsQty = LIBRARY_NAMES.length;
        Throwable start = null;
        for (int i = 0; i < libsQty; i++) {

            final String libraryName = LIBRARY_NAMES[i];

            if (start != null) {
                CrashReporter.recordException(start);
                break;
            }

            try {
                // An UnsatisfiedLinkError is caught so the class still finishes loading, but any
                // later native call would throw the same kind of error.
                System.loadLibrary(libraryName);
            } catch (final UnsatisfiedLinkError e) {
                start = e;
                // Reads ReaderApp.getInstance(), which is still null if this class loads before
                // the application's onCreate has run.
                NativeLibraryHelper.onLoadFailed(ReaderApp.getInstance(), libraryName);
            }
        }
    }
}
