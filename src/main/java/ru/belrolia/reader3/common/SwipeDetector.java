/*
 * Turns Android GestureDetector callbacks into single calls on one listener, tagged with a
 * GestureType. Flings become directional swipes, scrolls become MOVE with the scroll distance, and
 * down and single tap carry their coordinates. The owner passes raw touch events to onTouchEvent,
 * which creates the detector on first use with long press disabled.
 */
package ru.belrolia.reader3.common;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeDetector implements GestureDetector.OnGestureListener
{
	/**
	 * Pixel and pixels-per-second limits. A fling counts as a swipe only when it moves more than
	 * 20 px along its axis at more than 100 px/s, and drifts no more than 250 px vertically.
	 */
	private static final int SWIPE_MIN_DISTANCE = 20;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 100;
	
	private GestureDetector mGestureDetector;
	private OnSwipeListener mListener;
	
	public enum GestureType
	{
		SWIPE_LEFT, SWIPE_RIGHT, SWIPE_UP, SWIPE_DOWN, SINGLETAP, MOVE, LONGCLICK, POINTER_DOWN
	}

	public SwipeDetector(OnSwipeListener aListener)
	{
		setListener(aListener);
	}
	
	public void setListener(OnSwipeListener aListener)
	{
		mListener = aListener;
	}
	
	@Override
	public boolean onDown(MotionEvent e)
	{
		return notifyListener(GestureType.POINTER_DOWN, e.getX(), e.getY());
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		boolean result = false;
		
		// Vertical drift over 250 px rejects every direction, including vertical swipes.
		// Horizontal checks come first. Example: a fling from (300,100) to (250,180) at velocityX
		// -400 has drift 80, moves 50 px left and exceeds the speed limit, so it reports
		// SWIPE_LEFT.
		if(Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
		{
		}
		else if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
		{
			result = notifyListener(GestureType.SWIPE_LEFT, 0.0f, 0.0f);
		}
		else if(e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
		{
			result = notifyListener(GestureType.SWIPE_RIGHT, 0.0f, 0.0f);
		}
		else if(e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY)
		{
			result = notifyListener(GestureType.SWIPE_UP, 0.0f, 0.0f);
		}
		else if(e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY)
		{
			result = notifyListener(GestureType.SWIPE_DOWN, 0.0f, 0.0f);
		}
		
		return result;
	}

	@Override
	public void onLongPress(MotionEvent e)
	{
		// Long press is disabled when the detector is created, so the detector does not call this
		// and LONGCLICK is not delivered.
		notifyListener(GestureType.LONGCLICK, 0.0f, 0.0f);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		return notifyListener(GestureType.MOVE, distanceX, distanceY);
	}

	@Override
	public void onShowPress(MotionEvent e)
	{
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		return notifyListener(GestureType.SINGLETAP, e.getX(), e.getY());
	}

	public boolean onTouchEvent(MotionEvent aEvent)
	{
		if(mGestureDetector == null)
		{
			// Created on the first touch event.
			mGestureDetector = new GestureDetector(this);
			mGestureDetector.setIsLongpressEnabled(false);
		}
		
		return mGestureDetector.onTouchEvent(aEvent);
	}
	
	private boolean notifyListener(GestureType aType, float aDistanceX, float aDistanceY)
	{
		// With no listener this returns false, so the event is not consumed.
		return mListener != null ? mListener.onGesture(aType, aDistanceX, aDistanceY) : false;
	}
	
	public interface OnSwipeListener
	{
		boolean onGesture(GestureType aType, float aDistanceX, float aDistanceY);
	}
}
