package com;

import androidx.recyclerview.widget.RecyclerView;

import ru.belrolia.reader4.event.feed.FirstItemScrolled;
import ru.belrolia.reader4.event.feed.NewsScrolled;

/**
 * Tells the feed screen how a feed list scrolls (NewsScrolled), and when it is back at its first
 * item (FirstItemScrolled).
 */
public class FeedScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy == 0) {
            return;
        }
        new NewsScrolled(dy).post();
        if (dy < 0 && !recyclerView.canScrollVertically(-1)) {
            new FirstItemScrolled().post();
        }
    }
}
