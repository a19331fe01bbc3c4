/*
 * Runs a search as a ThreadHelper task. run builds a search feed from the query, fetches it, and
 * gathers the short articles of each article block into a SearchArticles tagged with the query;
 * onResult posts that object. The result is saved as the stored search before it is returned,
 * whether or not anything was found.
 */
package ru.belrolia.reader4.task;

import com.ApiConfig;
import com.FeedLoadTask;
import com.FeedPreloader;

import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.data.article.ArticleBundle;
import ru.belrolia.reader4.data.article.ArticleShort;
import ru.belrolia.reader4.data.article.IArticle;
import ru.belrolia.reader4.data.article.SearchArticles;
import ru.belrolia.reader4.data.hs.Block;
import ru.belrolia.reader4.data.hs.Feed;
import ru.belrolia.reader4.event.Event21;
import ru.belrolia.reader4.pref.TinyDbWrap;
import ru.belrolia.reader4.util.ArticleFetcher;
import ru.belrolia.reader4.util.ThreadHelper;

/**
 * Searches the news API for the query and posts the articles found as Event21.
 */
public class ThreadTask implements ThreadHelper.Task<SearchArticles> {
    private final String query;

    public ThreadTask(String query) {
        this.query = query;
    }

    @Override
    public SearchArticles run() {
        SearchArticles result = new SearchArticles();
        result.setQuery(query);
        Feed feed = ApiConfig.buildSearchFeed(query);
        // A null feed or a failed fetch leaves the list empty but still reaches the save, so the
        // stored search is then replaced by an empty one.
        if (feed != null && FeedLoadTask.load(feed, 1)) {
            for (Block block : FeedPreloader.articleBlocks(feed)) {
                ArticleBundle bundle = ApiEngineHelper.getInstance().getArticleBundle(block.getComplexId());
                if (bundle != null && bundle.getList() != null) {
                    for (IArticle item : bundle.getList()) {
                        // Entries of other IArticle types are skipped.
                        if (item instanceof ArticleShort) {
                            result.getArticles().add(ArticleFetcher.toArticle((ArticleShort) item));
                        }
                    }
                }
            }
        }
        TinyDbWrap.getInstance().saveArticlesSearch(result);
        return result;
    }

    @Override
    public void onResult(ThreadHelper.ThreadStatus status, SearchArticles result) {
        new Event21(result).post();
    }
}
