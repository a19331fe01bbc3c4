/*
 * Builds a one-block Feed in memory: blockComplexId is both the feed id and the block's complex
 * and feed id, and listComplexId is the block id. FeedLoadTask.load with mode 1 downloads the
 * block's first page into the engine's cache, and a FeedPreloader reads it back and posts it.
 * Unlike FeedLoadTask.run, it posts without checking whether this feed is still the current one.
 */
package com;

import java.util.Collections;

import ru.belrolia.reader4.data.general.UrlQueryArgs;
import ru.belrolia.reader4.data.hs.Block;
import ru.belrolia.reader4.data.hs.Feed;

/**
 * Loads the first page of a list (the "lists" query of the articles source) as a feed of one block
 * whose id is blockComplexId, and posts its articles for that feed.
 */
public class FeedPageTask implements Runnable {
    public final String sectionId;
    public final String listComplexId;
    public final String sectionTitle;
    public final String feedTitle;
    public final String blockComplexId;

    public FeedPageTask(String sectionId, String listComplexId, String sectionTitle, String feedTitle,
                        String blockComplexId) {
        this.sectionId = sectionId;
        this.listComplexId = listComplexId;
        this.sectionTitle = sectionTitle;
        this.feedTitle = feedTitle;
        this.blockComplexId = blockComplexId;
    }

    @Override
    public void run() {
        final Block block = new Block();
        block.setComplexId(blockComplexId);
        block.setSectionId(sectionId);
        block.setFeedId(blockComplexId);
        block.setId(listComplexId);
        block.setTitle(sectionTitle);
        // FeedPreloader.articleBlocks keeps only "articles" blocks with a complex id and non-null
        // query names, so this type and the query args below are needed for the block to be
        // fetched or read.
        block.setContentType("articles");
        block.setDataUrlQueryArgs(new UrlQueryArgs(new String[]{"issuer", "lists"},
                new String[]{ApiConfig.getIssuer(), listComplexId}));
        final Feed feed = new Feed();
        // The id is not "search", so load fetches from the articles source.
        feed.setId(blockComplexId);
        feed.setTitle(feedTitle);
        feed.setBlocks(Collections.singletonList(block));
        // The result is ignored, so the preloader still posts whatever the cache holds after a
        // failed download.
        FeedLoadTask.load(feed, 1);
        final FeedPreloader preloader = new FeedPreloader(feed);
        preloader.run();
        preloader.fallback();
    }
}
