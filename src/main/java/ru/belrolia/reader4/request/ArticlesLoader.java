/*
 * Refreshes the stored articles of the handshake's default feed on a background thread.
 */
package ru.belrolia.reader4.request;

import ru.belrolia.reader4.common.AppContext;
import ru.belrolia.reader4.data.handshake.Feed;
import ru.belrolia.reader4.util.ThreadHelper;

/**
 * Loads and stores the default feed's articles again, so the stored copy is fresh.
 */
public class ArticlesLoader {
    public void start(Void[] args) {
        ThreadHelper.runBackground("sync articles", new ThreadHelper.Task<Object>() {
            @Override
            public Object run() {
                // With no handshake yet, or no default feed in it, nothing is loaded; whatever the
                // load returns is dropped in onResult.
                Feed feed = AppContext.getInstance().handshake == null ? null : AppContext.getInstance().handshake.getDefault();
                return feed == null ? null : FeedTracker.load(feed.getId());
            }

            @Override
            public void onResult(ThreadHelper.ThreadStatus status, Object result) {
            }
        });
    }
}
