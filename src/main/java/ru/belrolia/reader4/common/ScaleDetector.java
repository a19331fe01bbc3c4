package ru.belrolia.reader4.common;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * The state of a two-finger pinch: the spans between the fingers of the previous and the current
 * event, their pressures, the focus, and whether a finger is too near the screen edge to be trusted
 * (a sloppy gesture). Its owner feeds it events; the listener hears each scale step.
 */
public class ScaleDetector {

    public interface OnScaleListener {
        /**
         * @return true when the step was used, so the next one is measured from this event
         */
        boolean onScale(ScaleDetector detector);
    }

    public final Context mContext;
    public final OnScaleListener listener;
    public boolean gestureInProgress;
    public boolean sloppyGesture;
    public final float edgeSlop;
    public float rightSlopEdge;
    public float bottomSlopEdge;
    public float focusX;
    public float focusY;
    public MotionEvent prevEvent;
    public long timeDelta;
    public float prevPressure;
    public float currPressure;
    private float prevSpan;
    private float currSpan;

    public ScaleDetector(Context context, OnScaleListener listener) {
        this.mContext = context;
        this.listener = listener;
        this.edgeSlop = ViewConfiguration.get(context).getScaledEdgeSlop();
    }

    public static float getSecondRawX(MotionEvent event) {
        return event.getPointerCount() > 1 ? event.getX(1) + event.getRawX() - event.getX() : 0f;
    }

    public static float getSecondRawY(MotionEvent event) {
        return event.getPointerCount() > 1 ? event.getY(1) + event.getRawY() - event.getY() : 0f;
    }

    /**
     * Takes the spans and pressures of the previous event and this one.
     */
    public void updateState(MotionEvent event) {
        MotionEvent prev = prevEvent == null ? event : prevEvent;
        prevSpan = span(prev);
        currSpan = span(event);
        prevPressure = pressure(prev);
        currPressure = pressure(event);
        timeDelta = event.getEventTime() - prev.getEventTime();
    }

    /**
     * The ratio of the current span to the previous one; above 1 when the fingers move apart.
     */
    public float getScaleFactor() {
        return prevSpan > 0 ? currSpan / prevSpan : 1f;
    }

    public void reset() {
        if (prevEvent != null) {
            prevEvent.recycle();
            prevEvent = null;
        }
        sloppyGesture = false;
        gestureInProgress = false;
    }

    private static float span(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return 0f;
        }
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    private static float pressure(MotionEvent event) {
        return event.getPointerCount() > 1 ? event.getPressure(0) + event.getPressure(1) : event.getPressure(0);
    }
}
