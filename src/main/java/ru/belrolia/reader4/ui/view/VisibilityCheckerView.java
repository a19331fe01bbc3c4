/*
 * Reports when this view first becomes visible on screen, and reports when its window becomes
 * hidden. A visible window registers the view for global-layout and scroll callbacks. Each
 * callback checks getGlobalVisibleRect, and on the first visible result notifies the listener and
 * drops both callbacks. A hidden window reports onInvisible and drops them too, and the next
 * visible window sets the check up again.
 */
package ru.belrolia.reader4.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.VisibilityListener;

public class VisibilityCheckerView extends View implements ViewTreeObserver.OnGlobalLayoutListener, ViewTreeObserver.OnScrollChangedListener {

    /**
     * Reused output buffer for getGlobalVisibleRect across callbacks.
     */
    public Rect visibleRect = new Rect();
    public VisibilityListener visibilityListener;

    public VisibilityCheckerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onGlobalLayout() {
        if (getGlobalVisibleRect(visibleRect)) {
            if (visibilityListener != null) {
                visibilityListener.onVisible();
            }
            // Dropping both callbacks keeps onVisible to one call until the window is hidden and
            // shown again.
            removeListeners();
        }
    }

    @Override
    public void onScrollChanged() {
        if (getGlobalVisibleRect(visibleRect)) {
            if (visibilityListener != null) {
                visibilityListener.onVisible();
            }
            removeListeners();
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // Each visible transition sets the check up again, so onVisible can fire once per visible
        // period.
        if (visibility == View.VISIBLE) {
            getViewTreeObserver().addOnScrollChangedListener(this);
            getViewTreeObserver().addOnGlobalLayoutListener(this);
        } else {
            if (visibilityListener != null) {
                visibilityListener.onInvisible();
            }
            removeListeners();
        }
    }

    public final void removeListeners() {
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        getViewTreeObserver().removeOnScrollChangedListener(this);
    }

    public VisibilityCheckerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * May be null; every callback checks before calling it.
     */
    public void setOnViewVisibilityListener(VisibilityListener listener) {
        this.visibilityListener = listener;
    }
}
