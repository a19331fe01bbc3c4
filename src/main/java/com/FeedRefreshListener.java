package com;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull to refresh of a feed page: loads the feed again from the network (mode 1), off the main
 * thread; the page's ArticleBundle handler stops the spinner.
 */
public class FeedRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final String feedId;
    /**
     * hashCode of the page that owns the listener.
     */
    public final int pageHash;

    public FeedRefreshListener(String feedId, int pageHash) {
        this.feedId = feedId;
        this.pageHash = pageHash;
    }

    @Override
    public void onRefresh() {
        new Thread(() -> ArticleFeedLoader.getInstance().loadFeed(feedId, 1)).start();
    }

    @Override
    public String toString() {
        return "feedId:" + feedId + ", page:" + pageHash;
    }
}
