package com;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks a feed list for its next page (NewsAdapter.loadNextPage) once fewer than PREFETCH_ITEMS
 * rows are left below the last one shown; RecyclerView also calls it after each layout, so a
 * short first page loads the next one too.
 */
public class PrefetchScrollListener extends RecyclerView.OnScrollListener {
    public static final int PREFETCH_ITEMS = 3;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (!(recyclerView.getAdapter() instanceof NewsAdapter) || recyclerView.getChildCount() == 0) {
            return;
        }
        NewsAdapter adapter = (NewsAdapter) recyclerView.getAdapter();
        View last = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
        if (recyclerView.getChildAdapterPosition(last) >= adapter.getItemCount() - PREFETCH_ITEMS) {
            adapter.loadNextPage();
        }
    }
}
