/*
 * Swipe handler for a RecyclerView of comments that turns a swipe into a reply request.
 * Construction stores the adapter and theme, then init loads a themed background colour, a
 * white-tinted reply icon and margins from the app resources. While an item is dragged sideways,
 * onChildDraw paints the background over the uncovered strip and the icon near the edge being
 * uncovered. When a swipe completes, onSwiped redraws the item in place and, for Comment items
 * only, posts a ReplyCommentResult event. Drag-to-reorder is turned off.
 */
package com;

import androidx.core.content.ContextCompat;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.data.comment.Comment;
import ru.belrolia.reader4.data.comment.IComment;
import ru.belrolia.reader4.event.comments.ReplyCommentResult;

public class ReplySwipeCallback extends ItemTouchHelper.SimpleCallback {
    // Reply icon and background.
    public Drawable replyIcon;
    public Drawable backgroundDrawable;
    // Margins for reply_button icon.
    public int iconMarginX;
    public int iconMarginY;
    // Adapter.
    public CommentAdapter adapter;
    // Styling.
    public int theme;

    /**
     * theme must be assigned before init runs, because init picks the colour and icon from it;
     * adapter is kept for lookups in onSwiped.
     */
    public ReplySwipeCallback(int dragDirs, int swipeDirs, CommentAdapter adapter, int theme) {
        super(dragDirs, swipeDirs);
        this.adapter = adapter;
        this.theme = theme;
        init();
    }

    /**
     * Get images, init background drawable and margins.
     */
    public final void init() {
        // Get images and init background drawable.
        if (theme == 0) {
            // Theme 0 takes the _w_theme background and reply_button icon; every other theme value
            // falls through to the _b_theme colour and reply_button_dark.
            backgroundDrawable = new ColorDrawable(
                    ReaderApp.getInstance2().getResources().getColor(R.color.comment_reply_button_bg_w_theme));
            replyIcon = ContextCompat.getDrawable(ReaderApp.getInstance2(), R.drawable.reply_button);
        } else {
            backgroundDrawable = new ColorDrawable(
                    ReaderApp.getInstance2().getResources().getColor(R.color.comment_reply_button_bg_b_theme));
            replyIcon = ContextCompat.getDrawable(ReaderApp.getInstance2(), R.drawable.reply_button_dark);
        }
        // SRC_ATOP keeps the icon's own shape and alpha but replaces its colour, so both icon
        // variants end up white.
        replyIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        // Init margins.
        iconMarginX = (int) ReaderApp.getInstance2().getResources().getDimension(R.dimen.ic_clear_margin);
        // getDimension returns pixels as a float; the cast drops the fraction, so 24.7 becomes 24.
        iconMarginY = (int) ReaderApp.getInstance2().getResources().getDimension(R.dimen.ic_clear_margin_y);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning false means a drag never moves an item, so the list order stays fixed.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
        // Redraw the swiped item in place and open a reply to its comment.
        int adapterPosition = viewHolder.getAdapterPosition();
        // Rebinding the item brings back the row that ItemTouchHelper slid out, so the comment
        // stays in the list after the swipe.
        adapter.notifyItemChanged(adapterPosition);
        IComment iComment = adapter.getComment(adapterPosition);
        // Only concrete Comment items post the reply event; other IComment types are just redrawn.
        if (iComment instanceof Comment) {
            Comment comment = (Comment)iComment;
            new ReplyCommentResult(comment).post();
        }
    }

    @Override
    public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Delegates unchanged, so the allowed directions are the swipeDirs given to the
        // constructor for every item.
        return super.getSwipeDirs(recyclerView, viewHolder);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        View itemView = viewHolder.itemView;
        // Skip items that are no longer in the adapter.
        if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }
        // Draw the reply background
        if (dX < 0) { // Swipe to left
            // The background covers only the strip uncovered so far: with right edge 1080 and dX
            // -120 it spans 960 to 1080. A dX of 0 takes the right-swipe branch with zero width.
            backgroundDrawable.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
        } else { // Swipe to right
            backgroundDrawable.setBounds(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + (int) dX, itemView.getBottom());
        }
        backgroundDrawable.draw(c);
        // Calculate position of reply_button icon.
        int itemHeight = itemView.getBottom() - itemView.getTop();
        int intrinsicWidth = replyIcon.getIntrinsicWidth();
        int intrinsicHeight = replyIcon.getIntrinsicHeight();
        int xMarginLeft;
        int xMarginRight;
        int yMarginTop;
        int yMarginBottom;
        if (dX < 0) { // Swipe to left
            // The icon is anchored to the item edge by the margin, not to dX: with right 1080,
            // margin 32 and width 48 it spans 1000 to 1048.
            xMarginLeft = itemView.getRight() - iconMarginX - intrinsicWidth;
            xMarginRight = itemView.getRight() - iconMarginX;
            // Centres the icon vertically and then shifts it by iconMarginY: height 200 and icon
            // 48 give an offset of 76 plus the margin.
            yMarginTop = itemView.getTop() + ((itemHeight - intrinsicHeight) / 2 + iconMarginY);
            yMarginBottom = yMarginTop + intrinsicHeight;
        } else { // Swipe to right
            xMarginLeft = itemView.getLeft() + iconMarginX;
            xMarginRight = itemView.getLeft() + iconMarginX + intrinsicWidth;
            yMarginTop = itemView.getTop() + ((itemHeight - intrinsicHeight) / 2 + iconMarginY);
            yMarginBottom = yMarginTop + intrinsicHeight;
        }
        // Set position of icon and paint.
        replyIcon.setBounds(xMarginLeft, yMarginTop, xMarginRight, yMarginBottom);
        replyIcon.draw(c);
        // The default call applies the dX/dY translation to the item view, which uncovers the
        // background and icon painted above.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
