package com;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves room above a list's first item, for the bar that lies over the top of the feed.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {
    public final int topSpace;

    public SpacingDecoration(int topSpace) {
        this.topSpace = topSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = parent.getChildAdapterPosition(view) == 0 ? topSpace : 0;
    }
}
