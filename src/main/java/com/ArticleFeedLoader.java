/*
 * Manages how articles and feeds get loaded. It resolves a feed id to a Feed through ApiConfig,
 * then hands the actual work to task objects that run on a lazily created executor. Every public
 * load method calls ensureExecutor before it queues anything. loadFeed, loadSearchFeed and
 * loadNextPage first record or read the static currentFeedId under lock, and later compare against
 * it again, so a request that another feed selection has overtaken is dropped before it is queued.
 * loadArticleBundle works on the calling thread and only reads cached articles.
 */
package com;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.data.article.ArticleBundle;
import ru.belrolia.reader4.data.article.IArticle;
import ru.belrolia.reader4.data.hs.Block;
import ru.belrolia.reader4.data.hs.Feed;
import ru.belrolia.reader4.event.CallbackEvent;
import ru.belrolia.reader4.event.TagCallbackEvent;
import ru.belrolia.reader5.data.tag.ProcessLists;

public class ArticleFeedLoader {

    /**
     * Monitor for currentFeedId: every read and write of that field in this class happens inside
     * synchronized (lock).
     */
    public static final Object lock = new Object();

    /**
     * Created on first use by ensureExecutor, and replaced there once it has been shut down or has
     * terminated.
     */
    public Executor executor = null;
    /**
     * Id of the feed requested most recently, shared by all instances. Tasks for any other feed
     * are skipped before they are queued.
     */
    public static String currentFeedId;

    public static ArticleFeedLoader getInstance() {
        return SingletonHolder.getInstance();
    }

    public static class SingletonHolder {
        /**
         * The JVM creates INSTANCE when SingletonHolder is first initialized, which happens on the
         * first getInstance call, and class initialization makes that creation thread-safe.
         */
        public static final ArticleFeedLoader INSTANCE = new ArticleFeedLoader();

        public static ArticleFeedLoader getInstance() {
            return INSTANCE;
        }
    }

    public ArticleFeedLoader() {
    }

    /**
     * Builds a fresh pool through AnalyticsHub, sized by ReaderApp.MAX_POOL_SIZE. ensureExecutor
     * calls it whenever the current executor is unusable.
     */
    public final Executor createExecutor() {
        return AnalyticsHub.INSTANCE.createPool(ReaderApp.MAX_POOL_SIZE, 1, "article-helper-pool-");
    }

    public void loadTagFeed(final TagCallbackEvent event) {
        ensureExecutor();
        executor.execute(new TagFeedTask(event));
    }

    /**
     * Collects the cached articles of all article blocks of the given feed.
     *
     * @param tagId feed id
     * @return ArticleBundle with the collected articles.
     */
    public ArticleBundle loadArticleBundle(String tagId) {
        // The bundle starts empty, so a feed that does not resolve returns an empty bundle instead
        // of null.
        ArticleBundle mArticles = new ArticleBundle(tagId);
        Feed currentFeed = null;
        // The literal "search" id also serves as the query for the search feed it builds.
        if ("search".equalsIgnoreCase(tagId)) {
            currentFeed = ApiConfig.buildSearchFeed(tagId);
        } else if (tagId.startsWith("tag")) {
            currentFeed = ApiConfig.getTagFeed();

            // Only the tag feed currently held is usable. If tagId names another tag, such as
            // "tag2" while "tag1" is held, the result is an empty bundle.
            if (currentFeed != null && !tagId.equalsIgnoreCase(currentFeed.getId())) {
                currentFeed = null;
            }
        } else {
            currentFeed = ApiConfig.findFeedById(tagId);
        }

        if (currentFeed == null) {
            return mArticles;
        }

        for (Block block : currentFeed.getBlocks()) {
            // Blocks with any other content type are skipped. Cached articles from the matching
            // blocks are appended in block order.
            if (!"articles".equalsIgnoreCase(block.getContentType())) continue;
            final ArticleBundle bundle = ApiEngineHelper.getInstance().getArticlesFullFromCache(ReaderApp.getInstance2(), block.getComplexId());
            if (bundle != null && bundle.getList() != null && !bundle.getList().isEmpty()) {
                mArticles.getList().addAll(bundle.getList());
            }
        }
        ArrayList<IArticle> list = mArticles.getList();
        // ProcessLists gets the same list object the returned bundle holds and runs on its own
        // thread, so the caller gets the bundle back without waiting for it.
        new Thread(new ProcessLists(list)).start();
        return mArticles;
    }

    public final void ensureExecutor() {
        // The executor is cast to ExecutorService, so createExecutor must return one for these
        // liveness checks to work.
        if (executor == null || ((ExecutorService) executor).isShutdown() ||
            ((ExecutorService) executor).isTerminated()) { //check that executor still alive
            executor = createExecutor();
        }
    }

    /**
     * Load specified feed. This is non blocking
     *
     * @param feedId feed id
     **/
    public void loadFeed(final String feedId, int mode) {
        synchronized (lock) {
            // Recorded before any slow step, so the check further down can tell whether a newer
            // request replaced this one in the meantime.
            currentFeedId = feedId;
        }
        AnalyticsHub.INSTANCE.flushEvents();
        ensureExecutor();
        Feed feed = ApiConfig.findFeedById(feedId);
        if (feed == null) {
            // If the id is unknown, the saved handshake is reloaded and the lookup is tried once
            // more. If it is still unknown, nothing is queued.
            ApiConfig.loadSavedHandshake();
            feed = ApiConfig.findFeedById(feedId);
        }

        if (feed == null) {
            return;
        }

        // Mode 3 skips both the synchronous preload and the screen-view analytics.
        if (3 != mode) {

            // Mode 2 preloads right here, on the calling thread. A result of 0 switches to mode 1,
            // so the full FeedLoadTask is queued below. Any other result runs fp.fallback() and
            // ends at the mode-2 return.
            if (2 == mode) {
                FeedPreloader fp = new FeedPreloader(feed);
                fp.setCacheOnly(false);
                fp.run();

                if (fp.getResult() == 0) {
                    mode = 1;
                } else {
                    fp.fallback();
                }
            }

            try {
                FeedSection fs = ApiConfig.findFeedAndSectionById(feed.getId());
                AnalyticsEvent.ApiRequestBuilder ab = null;
                // The screen view is tracked only when both the feed title and the section title
                // are non-empty, and both are sent in lower case. Any exception is reported to
                // CrashReporter and does not stop the load.
                if (fs != null && fs.section != null && fs.feed != null && !TextUtils.isEmpty(fs.feed.getTitle()) &&
                    !TextUtils.isEmpty(fs.section.getTitle())) {
                    ab = new AnalyticsEvent.ApiRequestBuilder();
                    ab.setFeedTitle(fs.feed.getTitle().toLowerCase());
                    ab.setSectionTitle(fs.section.getTitle().toLowerCase());
                }
                if (ab != null) {
                    ab.setScreenName("Feed");
                    Analytics.getInstance().trackEvent(ReaderApp.getInstance2(), "ScreenView", ab.build());
                }
            } catch (Exception ex) {
                CrashReporter.recordException(ex);
            }
        }

        boolean skipThisTask;
        synchronized (lock) {
            // Compared again after the preload and analytics steps, because another loadFeed call
            // may have changed currentFeedId while they ran.
            skipThisTask = !feedId.equalsIgnoreCase(currentFeedId);
        }
        // User has selected another feed, skipping this task
        if (skipThisTask) {
            return;
        }

        // Only a mode-2 request whose preload returned non-zero gets here. Its fallback has
        // already run, so no task is queued.
        if (2 == mode) {
            return;
        }

        executor.execute(new FeedLoadTask(feed, mode));
    }

    public void loadSearchFeed(final String searchQuery) {
        // Search always uses the fixed id "search", so a later loadFeed for any other feed makes a
        // pending search stale.
        synchronized (lock) {
            currentFeedId = "search";
        }

        AnalyticsHub.INSTANCE.flushEvents();
        ensureExecutor();
        Feed feed = ApiConfig.buildSearchFeed(searchQuery);

        if (feed == null) {
            return;
        }
        boolean skipThisTask;
        synchronized (lock) {
            // This can only come out true if another thread changed currentFeedId after it was set
            // above.
            skipThisTask = !"search".equalsIgnoreCase(currentFeedId);
        }

        if (skipThisTask) {
            // User has selected another feed, skipping this task

            return;
        }

        executor.execute(new FeedLoadTask(feed, 1));
    }

    /**
     * Loads next page for provided block. This is non blocking
     */
    public void loadNextPage(String blockComplexId, String searchQuery) {
        // Null or empty ids are ignored.
        if (TextUtils.isEmpty(blockComplexId)) {
            return;
        }
        AnalyticsHub.INSTANCE.flushEvents();
        ensureExecutor();

        Feed feed = null;
        if (blockComplexId.startsWith("tag")) {
            // A tag block makes the tag feed current, so for tag paging the check below passes
            // unless another thread races with it.
            feed = ApiConfig.getTagFeed();
            if (feed != null) {
                synchronized (lock) {
                    currentFeedId = feed.getId();
                }
            }
        } else if ("searchsearchsearch".equalsIgnoreCase(blockComplexId)) {
            feed = ApiConfig.buildSearchFeed(searchQuery);
        } else {
            feed = ApiConfig.findFeedByBlockComplexId(blockComplexId);
        }

        if (feed == null) {
            return;
        }
        boolean skipThisTask;
        synchronized (lock) {
            // A page request for a feed that is not the current one is dropped, for example a
            // scroll that finishes after the user switched feeds.
            skipThisTask = !feed.getId().equalsIgnoreCase(currentFeedId);
        }
        // User has selected another feed, skipping this task
        if (skipThisTask) {
            return;
        }
        executor.execute(new NextPageTask(feed, blockComplexId));
    }

    /**
     * Unlike loadFeed, this queues its task without any current-feed check, and so do
     * loadFeedWithCallback and loadBlockData.
     */
    public void loadFeedPage(String sectionId, String listComplexId, String sectionTitle, String feedTitle,
                             String blockComplexId) {
        ensureExecutor();
        executor.execute(new FeedPageTask(sectionId, listComplexId, sectionTitle, feedTitle, blockComplexId));
    }

    public void loadFeedWithCallback(String articleId, String issuer, String url,
                                     boolean isFeedLoads, CallbackEvent callbackEvent) {
        ensureExecutor();
        executor.execute(new CallbackFeedTask(articleId, issuer, url, isFeedLoads, callbackEvent));
    }

    public void loadBlockData(String sectionId, String listComplexId, String sectionTitle, String blockId) {
        ensureExecutor();
        executor.execute(new WidgetArticlesUpdater(sectionId, listComplexId, sectionTitle, blockId));
    }

    /**
     * Case-insensitive comparison that calls equalsIgnoreCase on feedId, so feedId must not be
     * null.
     */
    public boolean isCurrentFeed(String feedId) {
        synchronized (lock) {
            return feedId.equalsIgnoreCase(currentFeedId);
        }
    }
}
