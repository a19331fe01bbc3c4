/*
 * AltGallery on a black background that lets its children answer touches first. Each touch starts
 * with normal dispatch, and once an event goes unhandled, the gallery pages by feeding its
 * SwipeDetector until the next down. Unlike the base class, swipes are never refused for a locked
 * drag, and every move drags the children without choosing an axis.
 */
package ru.belrolia.reader4.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;

import ru.belrolia.reader4.common.SwipeDetector;

public class PhotoViewGallery extends AltGallery {
    boolean touchEnabled = true;
    private boolean gesturesDisabled = false;

    public PhotoViewGallery(Context context) {
        this(context, null);
    }

    public PhotoViewGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    @Override
    protected final boolean handleGesture(SwipeDetector.GestureType gesture, float dist, float velocity) {
        // Gestures act only after dispatchTouchEvent has set gesturesDisabled, which happens when
        // normal dispatch leaves an event unhandled.
        return !gesturesDisabled ? false : super.handleGesture(gesture, dist, velocity);
    }

    @Override
    protected final boolean swipeBy(int direction) {
        snapToChild(direction);
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A down event resets the mode. On finger-up, settleScroll snaps to the nearest child, and
        // its result is what gets returned once the gallery is paging.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                gesturesDisabled = false;
                break;
        }

        boolean handled = false;
        if (!gesturesDisabled) {
            handled = super.dispatchTouchEvent(event);
            if (!handled) {
                gesturesDisabled = true;
            }
        }
        boolean swipeHandled = this.swipeDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case 1:
                swipeHandled = settleScroll();
                break;
        }
        return gesturesDisabled ? swipeHandled : handled;
    }

    @Override
    protected final boolean handleMove(float x, float dx) {
        return dragBy(x);
    }
}
