/*
 * Reports when this view first becomes visible on screen, and reports when its window becomes
 * hidden. When the window turns visible, the view registers itself for global-layout and scroll
 * callbacks. Each callback asks getGlobalVisibleRect whether any part of the view is on screen; on
 * the first yes it notifies the listener and unregisters both callbacks, so onVisible fires once
 * per visible-window period. Hiding the window calls onInvisible and also unregisters, and the
 * next visible transition sets the check up again.
 */
package ru.belrolia.reader4.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.VisibilityListener;

public class AdCheckerView extends View implements ViewTreeObserver.OnGlobalLayoutListener, ViewTreeObserver.OnScrollChangedListener {

    /**
     * Reused as the output buffer for getGlobalVisibleRect, so no new Rect is made on each layout
     * or scroll.
     */
    public Rect mVisibleRect = new Rect();
    public VisibilityListener mVisibilityListener;

    public AdCheckerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdCheckerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onGlobalLayout() {
        if (getGlobalVisibleRect(mVisibleRect)) {
            new StringBuilder().append("onGlobalLayout - view is visible: ").append(toString());
            if (mVisibilityListener != null) {
                mVisibilityListener.onVisible();
            }
            // Unregistering right after the first hit stops onVisible from repeating on every
            // later layout pass or scroll.
            removeListeners();
        }
    }

    @Override
    public void onScrollChanged() {
        if (getGlobalVisibleRect(mVisibleRect)) {
            new StringBuilder().append("onScrollChanged - view is visible: ").append(toString());
            if (mVisibilityListener != null) {
                mVisibilityListener.onVisible();
            }
            removeListeners();
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        if (visibility == View.VISIBLE) {
            getViewTreeObserver().addOnScrollChangedListener(this);
            getViewTreeObserver().addOnGlobalLayoutListener(this);
        } else {
            // Fires on every non-visible window change, whether or not onVisible was reported
            // earlier.
            if (mVisibilityListener != null) {
                mVisibilityListener.onInvisible();
            }
            removeListeners();
        }
    }

    /**
     * Runs after a visible hit and after every hide, so it can run when neither callback is
     * registered.
     */
    public final void removeListeners() {
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        getViewTreeObserver().removeOnScrollChangedListener(this);
    }

    public void setOnViewVisibilityListener(VisibilityListener listener) {
        this.mVisibilityListener = listener;
    }
}
