/*
 * Linear layout manager whose smoothScrollToPosition runs a custom LinearSmoothScroller. Speed is
 * 5000 divided by the screen densityDpi, in milliseconds per pixel; deceleration time is the
 * scroll time divided by 1.3 and rounded up; and the scroll vector always points toward larger y.
 * The context given to the constructor is kept for building that scroller.
 */
package ru.belrolia.reader4.ui.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class SmoothLinearLayoutManager extends LinearLayoutManager {
    public Context context;

    public SmoothLinearLayoutManager(Context context) {
        super(context);
        this.context = context;
    }

    public SmoothLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // super starts its own scroller first; startSmoothScroll below stops any running scroller,
        // so the custom one takes over.
        super.smoothScrollToPosition(recyclerView, state, position);
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(context) {

            @Override
            public float calculateSpeedPerPixel
                    (DisplayMetrics displayMetrics) {
                // Example: densityDpi 480 gives about 10.4 ms per pixel; a denser screen gives
                // fewer ms per pixel.
                float cf = 5000F / (float) displayMetrics.densityDpi;
                return cf;
            }

            @Override
            public int calculateTimeForDeceleration(int dx) {
                // Example: a scroll time of 100 ms gives 76.9, rounded up to 77 ms.
                int time = (int) Math.ceil(calculateTimeForScrolling(dx) / 1.3);
                return time;
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // The fixed (0, 1) vector sets the direction toward larger y whatever the target
                // position.
                return new PointF(0, 1);
            }
        };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
