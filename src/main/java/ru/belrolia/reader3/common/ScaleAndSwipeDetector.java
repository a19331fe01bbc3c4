package ru.belrolia.reader3.common;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import rianvova.ReaderApplication;

// Работа с масштабированием и смахиванием
public class ScaleAndSwipeDetector
{
	private final ScaleGestureDetector mScaleDetector;
	private final OnGestureListener mListener;
	// Было ли отправлено собыите в слушатель
	private boolean mEventPostedToListener;


	public ScaleAndSwipeDetector(OnGestureListener aListener)
	{
		mListener = aListener;
		// Scaling is detected only when BuildVersion is 5 or above; otherwise only swipes are
		// detected. mOnScaleListener is already set here because field initialisers run before the
		// constructor body.
		if (BuildVersion.get() >= 5)
			mScaleDetector = new ScaleGestureDetector(ReaderApplication.Self(), mOnScaleListener);
		else
			mScaleDetector = null;
	}

	private final SwipeDetector.OnSwipeListener mOnSwipeListener = new SwipeDetector.OnSwipeListener()
	{
		@Override
		public boolean onGesture(SwipeDetector.GestureType aType, float aDistanceX, float aDistanceY)
		{
			mEventPostedToListener = true;
			return mListener != null ? mListener.onGesture(aType, aDistanceX, aDistanceY) : false;
		}
	};

	private final ScaleGestureDetector.OnScaleGestureListener mOnScaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener()
	{
		@Override
		public boolean onScale(ScaleGestureDetector aDetector)
		{
			mEventPostedToListener = true;
			return mListener != null ? mListener.onScale(aDetector.getScaleFactor()) : false;
		}
	};

	/**
	 * Must stay below mOnSwipeListener, because field initialisers run in declaration order and an
	 * earlier position would pass null.
	 */
	private final SwipeDetector mSwipeDetector = new SwipeDetector(mOnSwipeListener);


	public boolean onTouchEvent(MotionEvent aEvent)
	{
		// Reset for each event so the flag reflects only callbacks made for this event.
		mEventPostedToListener = false;
		boolean processed = false;

		if (mScaleDetector != null)
			processed = mScaleDetector.onTouchEvent(aEvent);
		
		// The swipe detector sees only single-pointer events, and its result replaces the scale
		// detector's result.
		if (Compatibility.getPointerCount(aEvent) <= 1)
			processed = mSwipeDetector.onTouchEvent(aEvent);

		// Делаем универсальный вывод о том, "потреблено ли" событие
		if (!processed && !mEventPostedToListener)
			processed = true;
		return processed;
	}

	public interface OnGestureListener
	{
		// Если возвращает true, то событие "съедено" и не должно быть отдано никому больше
		boolean onGesture(SwipeDetector.GestureType aType, float aDistanceX, float aDistanceY);

		// Если возвращает true, то событие "съедено" и не должно быть отдано никому больше
		boolean onScale(float aZoom);
	}

}
