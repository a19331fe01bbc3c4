package com;

import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.data.hs.Block;
import ru.belrolia.reader4.data.hs.Feed;

/**
 * Downloads the next page of one block of a feed and adds it to the cached ones, then posts the
 * feed's cached articles. Nothing is fetched when the engine knows no next page, and nothing is
 * posted when the download failed (the list keeps its progress row; a refresh starts over).
 */
public class NextPageTask implements Runnable {
    public final Feed feed;
    public final String blockComplexId;

    public NextPageTask(Feed feed, String blockComplexId) {
        this.feed = feed;
        this.blockComplexId = blockComplexId;
    }

    @Override
    public void run() {
        for (Block block : FeedPreloader.articleBlocks(feed)) {
            if (blockComplexId.equalsIgnoreCase(block.getComplexId())) {
                final String url = ApiEngineHelper.getInstance().getNextPageBlockUrl(block.getComplexId(), null);
                if (url != null && FeedLoadTask.download(block, url, 3)) {
                    FeedLoadTask.postCached(feed);
                }
            }
        }
    }
}
