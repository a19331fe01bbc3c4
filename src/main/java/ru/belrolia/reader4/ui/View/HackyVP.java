/*
 * ViewPager whose touch interception and touch handling catch IllegalArgumentException from the
 * base class, print it and report the event as not handled instead of letting it propagate.
 */
package ru.belrolia.reader4.ui.View;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HackyVP extends ViewPager {
    public HackyVP(Context context) {
        super(context);
    }

    public HackyVP(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean flag;
        // When the base call throws, false is returned, so this event is not intercepted and the
        // children receive it.
        try {
            flag = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean flag;
        try {
            // A throwing base call yields false, so the event counts as not consumed by the pager.
            flag = super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }
}
