package ru.belrolia.reader4.common;

import ru.belrolia.reader4.ReaderApp;

/**
 * The gestures of a zoomable view: one finger goes to a swipe detector (moves, taps), two fingers
 * to a scale detector whose steps reach the listener as ratios.
 */
public class TouchGestureDetector implements ScaleDetector.OnScaleListener {

    public interface Listener extends SwipeDetector.GestureListener {
        boolean onScale(float ratio);
    }

    public final SwipeDetector gestureDetector;
    public final ScaleDetector scaleDetector;
    public boolean useCoordsInHandler;
    private final Listener listener;

    public TouchGestureDetector(Listener listener) {
        this.listener = listener;
        this.gestureDetector = new SwipeDetector(listener);
        this.scaleDetector = new ScaleDetector(ReaderApp.getInstance(), this);
    }

    @Override
    public boolean onScale(ScaleDetector detector) {
        return listener.onScale(detector.getScaleFactor());
    }
}
