/*
 * Turns raw touch events into GestureType callbacks. Callers pass events to onTouchEvent, which
 * creates a GestureDetector on first use, with this object as its listener and long press
 * disabled. The detector then calls the OnGestureListener methods, which forward through
 * dispatchGesture to the GestureListener. Each returned boolean is the listener's answer, or false
 * when no listener is set.
 */
package ru.belrolia.reader4.common;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class SwipeDetector implements GestureDetector.OnGestureListener {

    private GestureListener listener;

    private GestureDetector gestureDetector;

    public SwipeDetector(GestureListener l) {
        super();
        listener = l;
    }

    private boolean dispatchGesture(GestureType type, float x, float y) {
        if (listener != null) {
            return listener.onGesture(type, x, y);
        }

        return false;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        return dispatchGesture(GestureType.POINTER_DOWN, e.getX(), e.getY());
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2,
            final float velocityX, float velocityY) {

        boolean ret = false;

        // Flings with more than 250 px of vertical travel are dropped before any direction is
        // tested.
        if (Math.abs(e1.getY() - e2.getY()) > 250) { // to long
            return ret;
        }

        // Horizontal directions are checked first, each needing over 20 px of travel and speed
        // over 100. For example, a fling 30 px left and 40 px up with velocityX 150 is reported as
        // SWIPE_LEFT. Swipes carry 0,0 instead of coordinates.
        if (e1.getX() - e2.getX() > 20 && Math.abs(velocityX) > 100) {
            return dispatchGesture(GestureType.SWIPE_LEFT, 0, 0);
        } else if (e2.getX() - e1.getX() > 20 && Math.abs(velocityX) > 100) {
            return dispatchGesture(GestureType.SWIPE_RIGHT, 0, 0);
        } else if (e1.getY() - e2.getY() > 20 && Math.abs(velocityY) > 100) {
            return dispatchGesture(GestureType.SWIPE_UP, 0, 0);
        } else if (e2.getY() - e1.getY() > 20 && Math.abs(velocityY) > 100) {
            return dispatchGesture(GestureType.SWIPE_DOWN, 0, 0);
        }

        return ret;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
        dispatchGesture(GestureType.LONGCLICK, 0, 0);
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2,
            float distanceX, float distanceY) {

        // MOVE passes the scroll distance since the previous event, not a position.
        return dispatchGesture(GestureType.MOVE, distanceX, distanceY);
    }

    @Override
    public final void onShowPress(MotionEvent e) {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        return dispatchGesture(GestureType.SINGLETAP, e.getX(), e.getY());
    }

    public final boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(this);
            // Long press is turned off here, so the detector does not report a long press for
            // events passed in through onTouchEvent.
            gestureDetector.setIsLongpressEnabled(false);
        }

        return gestureDetector.onTouchEvent(event);
    }

    public interface GestureListener {
        /**
         * @return true if gesture has been handled
         */
        public boolean onGesture(GestureType gestureType, float dx, float y);
    }

    public enum GestureType {
        SWIPE_LEFT, SWIPE_RIGHT, SWIPE_UP, SWIPE_DOWN, SINGLETAP, MOVE, LONGCLICK, POINTER_DOWN
    }
}
