/*
 * Pager with a swipe lock: while swipeLocked is true, touch interception, touch handling and
 * horizontal-scroll queries all return false, so user swipes neither start nor get consumed.
 * Exceptions thrown by the base touch handling are printed and the event is reported as not
 * handled.
 */
package ru.belrolia.reader4.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class HackyViewPager extends ViewPager {

    private boolean swipeLocked = false;

    public HackyViewPager(final Context context) {
        super(context);
    }

    public HackyViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        try {
            // Short-circuit: while locked, super is never called, so the pager sees none of the
            // gesture.
            return !swipeLocked && super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        try {
            return !swipeLocked && super.onTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean canScrollHorizontally(final int direction) {
        // Reporting no horizontal scroll while locked lets parents treat the pager as fixed.
        if (!swipeLocked) {
            return super.canScrollHorizontally(direction);
        } else {
            return false;
        }
    }

    public boolean getSwipeLocked() {
        return swipeLocked;
    }

    public void setSwipeLocked(final boolean locked) {
        swipeLocked = locked;
    }
}
