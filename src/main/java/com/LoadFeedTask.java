package com;

import ru.belrolia.reader4.data.hs.Feed;

/**
 * Starts loading the default feed's articles into the cache, so the feed screen finds them.
 */
public class LoadFeedTask extends ExecutorAsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... voids) {
        final Feed feed = ApiConfig.getDefaultFeed();
        if (feed != null) {
            ArticleFeedLoader.getInstance().loadFeed(feed.getId(), 1);
        }
        return null;
    }
}
