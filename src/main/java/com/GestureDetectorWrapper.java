package com;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A simple wrapper around a {@link GestureDetector} that forwards touch events through a {@link TouchEventHandler}.
 */
public final class GestureDetectorWrapper {
    public final TouchEventHandler touchHandler;

    /**
     * Constructs a new gesture detector with the supplied listener.
     */
    public GestureDetectorWrapper(Context context, GestureDetector.OnGestureListener listener) {
        // A null handler is passed on, so GestureDetector builds its handler on the calling
        // thread's Looper. That thread must have one.
        this(context, listener, null);
    }

    /**
     * Constructs a new gesture detector with the supplied listener and handler.
     */
    public GestureDetectorWrapper(Context context, GestureDetector.OnGestureListener listener, Handler handler) {
        // One detector serves every event, so gesture state such as a pending long press carries
        // across calls.
        touchHandler = new GestureDetectorImpl(context, listener, handler);
    }

    /**
     * Analyzes the given motion event and if applicable triggers the appropriate callbacks on the listener.
     *
     * @param event The current motion event.
     * @return true if the listener consumed the event, else false.
     */

    public boolean onTouchEvent(MotionEvent event) {
        return touchHandler.onTouchEvent(event);
    }

    /**
     * Handles a touch event.
     */

    public interface TouchEventHandler {
        boolean onTouchEvent(MotionEvent event);
    }

    /**
     * {@link TouchEventHandler} backed by a {@link GestureDetector}.
     */

    public static class GestureDetectorImpl implements TouchEventHandler {
        public final GestureDetector detector;

        public GestureDetectorImpl(Context context, GestureDetector.OnGestureListener listener, Handler handler) {
            this.detector = new GestureDetector(context, listener, handler);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return detector.onTouchEvent(event);
        }
    }
}
