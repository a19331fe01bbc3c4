package com;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * SpacingDecoration for a grid: the room is left above each item of the first row.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public final int topSpace;
    public final int spanCount;

    public GridSpacingDecoration(int topSpace, int spanCount) {
        this.topSpace = topSpace;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.top = position >= 0 && position < spanCount ? topSpace : 0;
    }
}
