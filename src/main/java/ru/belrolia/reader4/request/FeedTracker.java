/*
 * Turns a feed id into an Articles result on a background thread, and start posts whatever load
 * returns; only args[0] is read. load resolves the id against the handshake and asks FeedLoadTask
 * to fetch the feed. It then gathers the short articles of each article block's bundle and stores
 * them for the feed.
 */
package ru.belrolia.reader4.request;

import com.FeedLoadTask;
import com.FeedPreloader;

import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.common.AppContext;
import ru.belrolia.reader4.data.article.ArticleBundle;
import ru.belrolia.reader4.data.article.ArticleShort;
import ru.belrolia.reader4.data.article.Articles;
import ru.belrolia.reader4.data.article.IArticle;
import ru.belrolia.reader4.data.handshake.Feed;
import ru.belrolia.reader4.data.hs.Block;
import ru.belrolia.reader4.event.Event21;
import ru.belrolia.reader4.pref.TinyDbWrap;
import ru.belrolia.reader4.util.ArticleFetcher;
import ru.belrolia.reader4.util.ThreadHelper;

/**
 * Loads a feed's articles from the news API (args: feed id, and "update" for a refresh) and posts
 * them as Event21 (result mode 10). The articles are stored for the feed; when the API can't be
 * reached the stored ones are posted.
 */
public class FeedTracker {
    /**
     * Result mode stamped on every non-null result of load.
     */
    public static final int MODE_REPLACE = 10;

    public void start(final String[] args) {
        final String feedId = args[0];
        ThreadHelper.runParallel("load feed " + feedId, new ThreadHelper.Task<Articles>() {
            @Override
            public Articles run() {
                return load(feedId);
            }

            @Override
            public void onResult(ThreadHelper.ThreadStatus status, Articles result) {
                new Event21(result).post();
            }
        });
    }

    static Articles load(String feedId) {
        // With no handshake yet, or an id it does not know, load returns null, so start posts an
        // Event21 carrying null.
        Feed feed = AppContext.getInstance().handshake == null ? null : AppContext.getInstance().handshake.GetFeed(feedId);
        if (feed == null) {
            return null;
        }
        Articles articles = new Articles();
        // On a successful fetch the stored list for the feed is overwritten with the fresh one,
        // even an empty one. On failure the stored list is used, or an empty Articles if none is
        // stored.
        if (FeedLoadTask.load(feed.getHsFeed(), 1)) {
            for (Block block : FeedPreloader.articleBlocks(feed.getHsFeed())) {
                ArticleBundle bundle = ApiEngineHelper.getInstance().getArticleBundle(block.getComplexId());
                if (bundle != null && bundle.getList() != null) {
                    for (IArticle item : bundle.getList()) {
                        // Items of other IArticle types are skipped.
                        if (item instanceof ArticleShort) {
                            articles.getArticles().add(ArticleFetcher.toArticle((ArticleShort) item));
                        }
                    }
                }
            }
            TinyDbWrap.getInstance().saveArticles(feedId, articles);
        } else {
            Articles stored = TinyDbWrap.getInstance().getArticles(feedId);
            if (stored != null) {
                articles = stored;
            }
        }
        // Set on both paths, so a stored list is also stamped with the requested id and mode
        // before it is returned.
        articles.setFeedId(feedId);
        articles.setResultMode(MODE_REPLACE);
        return articles;
    }
}
