/*
 * An AltGallery variant that lets its children handle each touch stream first and only runs
 * gallery gestures once a child declines an event.
 */
package ru.belrolia.reader3.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;

import ru.belrolia.reader3.common.SwipeDetector;

public class PhotoViewGallery extends AltGallery {

	public PhotoViewGallery(Context context) {
		this(context, null);
	}

	public PhotoViewGallery(Context context, AttributeSet attrs) {
		super(context, attrs);

		setBackgroundColor(Color.BLACK);
	}

	private boolean mTouchEventIntercepted = false;
	boolean b_f = true;

	@Override
	public boolean dispatchTouchEvent(MotionEvent aEv) {
		boolean consumed = false;

		switch (aEv.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mTouchEventIntercepted = false;
			break;
		}

		if (!mTouchEventIntercepted) {
			consumed = super.dispatchTouchEvent(aEv);
			if (!consumed) {

				mTouchEventIntercepted = true;
			}
		}

		boolean retValue = mSwipeDetector.onTouchEvent(aEv);

		if (aEv.getAction() == MotionEvent.ACTION_UP) {
			retValue = onUp();
		}

		if (!mTouchEventIntercepted) {
			retValue = consumed;
		}
		return retValue;
	}

	@Override
	protected boolean onGesture(SwipeDetector.GestureType aType, float aDistanceX, float aDistanceY) {
		boolean retValue = false;

		// Gestures do nothing while children are consuming the stream.
		if (!mTouchEventIntercepted) {
			retValue = false;
		} else {
			retValue = super.onGesture(aType, aDistanceX, aDistanceY);
		}

		return retValue;
	}

	@Override
	protected boolean onScroll(float aDistanceX, float aDistanceY) {
		// Skips direction detection, so any move drags the pages horizontally.
		return doScroll(aDistanceX);
	}

	@Override
	protected boolean onSwipe(int aOffset) {
		// Snaps even after a drag, unlike AltGallery.onSwipe.
		snapToChild(aOffset);

		return true;
	}
}
