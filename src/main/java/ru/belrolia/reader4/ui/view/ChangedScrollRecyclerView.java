/*
 * Recycler view that slows vertical flings before passing them on, cutting faster flings harder.
 */
package ru.belrolia.reader4.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class ChangedScrollRecyclerView extends RecyclerView {
    public ChangedScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChangedScrollRecyclerView(Context context) {
        super(context);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Tiers test the absolute speed, so the sign is kept: -12000 becomes -9000, 8000 becomes
        // 6800, 3000 becomes 2850.
        if(Math.abs(velocityY) > 10000) {
           velocityY = (int) (velocityY * 0.75);
        } else if(Math.abs(velocityY) > 6000) {
            velocityY = (int) (velocityY * 0.85);
        } else {
            velocityY = (int) (velocityY * 0.95);
        }

        return super.fling(velocityX, velocityY);
    }
}
