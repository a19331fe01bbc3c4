package com;

import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.data.hs.Block;
import ru.belrolia.reader4.data.hs.Feed;
import ru.belrolia.reader4.util.network.NetworkWrapper;
import ru.belrolia.reader4.util.network.RequestResult;

/**
 * Downloads the first page of each article block of a feed into the engine's cache, then, while
 * the feed is still the one asked for, posts its cached articles (also after a failed download,
 * so what was cached before still shows). The search feed is fetched from the search source, the
 * others from the articles source.
 */
public class FeedLoadTask implements Runnable {
    public final Feed feed;
    public final int mode;

    public FeedLoadTask(Feed feed, int mode) {
        this.feed = feed;
        this.mode = mode;
    }

    @Override
    public void run() {
        load(feed, mode);
        postCached(feed);
    }

    /**
     * The engine keeps each block's data URL (updateBlock) for its next pages. True when every
     * block was stored.
     */
    public static boolean load(Feed feed, int mode) {
        final String source = ApiConfig.getSourceUrl("search".equalsIgnoreCase(feed.getId()) ? 120 : 40);
        boolean stored = true;
        for (Block block : FeedPreloader.articleBlocks(feed)) {
            final String dataUrl = ApiEngineHelper.getInstance().getPreparedUrl(source,
                    block.getDataUrlQueryArgs().getNames(), block.getDataUrlQueryArgs().getValues());
            ApiEngineHelper.getInstance().updateBlock(block.getComplexId(), dataUrl, block.getTitle(), null,
                    mode, 0, 0, null, null, block.getLimit());
            stored &= download(block, ApiEngineHelper.getInstance().getUpdateBlockUrl(block.getComplexId(), dataUrl), 1);
        }
        return stored;
    }

    /**
     * Stores one downloaded page of the block; mode 3 adds it to the pages cached. True when stored.
     */
    public static boolean download(Block block, String url, int mode) {
        final String userAgent = ApiEngineHelper.getInstance().getUserAgent(ReaderApp.getInstance2());
        final RequestResult result = NetworkWrapper.getArticlesResult(url, userAgent);
        if (result.result == null) {
            return false;
        }
        return ApiEngineHelper.getInstance().saveArticlesResult(block.getComplexId(), block.getSectionId(),
                block.getFeedId(), block.getId(), block.getIntSortBy(), block.getSortDir(), block.getLimit(),
                block.getTitle(), result.result, mode) == 0;
    }

    /**
     * Skipped once another feed was asked for meanwhile.
     */
    public static void postCached(Feed feed) {
        if (ArticleFeedLoader.getInstance().isCurrentFeed(feed.getId())) {
            FeedPreloader preloader = new FeedPreloader(feed);
            preloader.run();
            preloader.fallback();
        }
    }
}
