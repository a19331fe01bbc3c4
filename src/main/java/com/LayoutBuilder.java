package com;

import android.view.View;
import android.widget.LinearLayout;

/**
 * How a photo feed row (ArticleBlockLayout) lays out its cells: the padding around them; the
 * subclasses add cell weights or rounded cells.
 */
public class LayoutBuilder {
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;

    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    /**
     * Weight of cell i of count; equal by default.
     */
    public float weightOf(int i, int count) {
        return 1f;
    }

    public void apply(LinearLayout row) {
        row.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * Height of a cell's image for the cell's width; 0 lets the image fill the cell.
     */
    public int imageHeight(int cellWidth) {
        return 0;
    }

    public void styleCell(View cell) {
    }
}
