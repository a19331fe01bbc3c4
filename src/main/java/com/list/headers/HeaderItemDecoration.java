package com.list.headers;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps the header of the topmost visible item's group drawn over the top of a list.
 */
public class HeaderItemDecoration extends RecyclerView.ItemDecoration {
    /** The header view drawn over the list. */
    public View headerView;
    private final HeaderAdapter adapter;

    public interface HeaderAdapter {
        /** The header view for the group holding this position. */
        View getHeaderView(int position, View reuse);
    }

    public HeaderItemDecoration(HeaderAdapter adapter) {
        this.adapter = adapter;
        this.headerView = adapter.getHeaderView(0, null);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        View top = parent.getChildAt(0);
        if (top == null) {
            return;
        }
        int position = parent.getChildAdapterPosition(top);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        headerView = adapter.getHeaderView(position, headerView);
        int width = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
        headerView.measure(width, height);
        headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
        headerView.draw(canvas);
    }
}
