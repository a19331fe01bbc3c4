package com;

import android.text.TextUtils;

import java.util.ArrayList;

import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.data.article.ArticleBundle;
import ru.belrolia.reader4.data.article.NewsBlockTitleItem;
import ru.belrolia.reader4.data.article.NextPageItem;
import ru.belrolia.reader4.data.hs.Block;
import ru.belrolia.reader4.data.hs.Feed;

/**
 * Reads a feed's articles from the engine's cache: its "articles" blocks in order, each headed by
 * its title when the feed has several, and a NextPageItem after a block that may load more.
 * getResult() is 0 when the cache cannot show the feed: nothing cached or, unless cacheOnly, a
 * block not cached yet. fallback() posts what was read to the feed's pages.
 */
public class FeedPreloader implements Runnable {
    public final Feed feed;
    public boolean cacheOnly = true;
    public ArticleBundle bundle;
    public int result;

    public FeedPreloader(Feed feed) {
        this.feed = feed;
    }

    public void setCacheOnly(boolean cacheOnly) {
        this.cacheOnly = cacheOnly;
    }

    @Override
    public void run() {
        bundle = new ArticleBundle(feed.getId());
        ArrayList<Block> blocks = articleBlocks(feed);
        boolean missing = false;
        for (Block block : blocks) {
            ArticleBundle cached = ApiEngineHelper.getInstance().getShortArticles(block.getComplexId());
            if (cached == null || cached.getList().isEmpty()) {
                missing = true;
                continue;
            }
            if (blocks.size() > 1 && !TextUtils.isEmpty(block.getTitle())) {
                bundle.getList().add(new NewsBlockTitleItem(block.getTitle()));
            }
            bundle.getList().addAll(cached.getList());
            if (cached.isNextPage() && block.isNextPageAllowed()) {
                bundle.getList().add(new NextPageItem(block.getComplexId()));
                bundle.setNextPage(true);
            }
        }
        result = bundle.getList().isEmpty() || (missing && !cacheOnly) ? 0 : 1;
    }

    public int getResult() {
        return result;
    }

    public void fallback() {
        bundle.post();
    }

    /**
     * The blocks that hold articles and say where to fetch them.
     */
    public static ArrayList<Block> articleBlocks(Feed feed) {
        ArrayList<Block> blocks = new ArrayList<>();
        for (Block block : feed.getBlocks()) {
            if ("articles".equalsIgnoreCase(block.getContentType()) && !TextUtils.isEmpty(block.getComplexId())
                    && block.getDataUrlQueryArgs().getNames() != null) {
                blocks.add(block);
            }
        }
        return blocks;
    }
}
