/*
 * Draws a horizontal row of bar drawables showing quiz progress: bars up to the current index use
 * the checked drawable, the rest use the unchecked one. Every bar takes its size from the checked
 * drawable, and neighbours overlap by one pixel, both in onMeasure and in onDraw. The setters
 * clamp the current index into the range -1 to length-1, so onDraw never needs to check bounds.
 */
package ru.belrolia.reader3.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import ru.belrolia.reader.R;

public class QuizProgressBar extends View
{
	final Rect rect = new Rect();
	private int mLength = 0;
	/**
	 * -1 means no bar is checked.
	 */
	private int mCurrent = -1;
	private final Drawable mCheckedBar;
	private final Drawable mUncheckedBar;
	private final int mBarWidth;
	private final int mBarHeight;


	public QuizProgressBar(Context aContext, AttributeSet aAttrs)
	{
		super(aContext, aAttrs);
		
		mCheckedBar = getContext().getResources().getDrawable(R.drawable.quiz_progress_check);
		mUncheckedBar = getContext().getResources().getDrawable(R.drawable.quiz_progress_uncheck);
		mBarWidth = mCheckedBar.getIntrinsicWidth();
		mBarHeight = mCheckedBar.getIntrinsicHeight();
	}
	
	
	public void setCurrent(int aCurrent)
	{
		mCurrent = aCurrent;
		// For example, with length 5, setCurrent(9) gives 4 and setCurrent(-3) gives -1.
		if (mCurrent >= mLength)
			mCurrent = mLength - 1;
		if (mCurrent < 0)
			mCurrent = -1;
	}
	
	
	public void setLength(int aLength)
	{
		mLength = aLength;
		if (mLength < 0)
		{
			mLength = 0;
			mCurrent = -1;
		}
		// Shrinking the length pulls current down with it, so length 0 leaves current at -1.
		if (mCurrent >= mLength)
			mCurrent = mLength - 1;
	}
	


	@Override
	protected void onMeasure(int aWidthMeasureSpec, int aHeightMeasureSpec)
	{
		int w;
		int h;

		if (mLength <= 0)
		{
			// If no bars, leave width/height at zero
			w = h = 0;
		}
		else
		{
			// Adjacent bars share one pixel column, so 3 bars of width 10 need 3*9+1 = 28 pixels.
			w = mLength * (mBarWidth - 1) + 1;
			h = mBarHeight;
			
			// Keeps a nonzero size if the drawable reports no intrinsic size.
			if (w <= 0) w = 1;
			if (h <= 0) h = 1;
		}

		// Reserve the padding
		w += getPaddingLeft() + getPaddingRight();
		h += getPaddingTop() + getPaddingBottom();

		// See what size is allowed
		w = Math.max(w, getSuggestedMinimumWidth());
		h = Math.max(h, getSuggestedMinimumHeight());

		int widthSize = resolveSize(w, aWidthMeasureSpec);
		int heightSize = resolveSize(h, aHeightMeasureSpec);

		setMeasuredDimension(widthSize, heightSize);
	}



	@Override
	protected void onDraw(Canvas aCanvas)
	{
		super.onDraw(aCanvas);

		rect.left = getPaddingLeft();
		rect.right = getPaddingLeft() + mBarWidth;
		rect.top = getPaddingTop();
		rect.bottom = getPaddingTop() + mBarHeight;
		
		for (int i = 0; i < mLength; ++i)
		{
			if (i != 0)
			{
				// Steps by one pixel less than the bar width so that neighbours overlap, matching
				// the width computed in onMeasure.
				rect.offset(mBarWidth - 1, 0);
			}

			// Bars 0 to mCurrent are checked; with mCurrent at -1 every bar is unchecked.
			if (i <= mCurrent)
			{
				mCheckedBar.setBounds(rect);
				mCheckedBar.draw(aCanvas);
			}
			else
			{
				mUncheckedBar.setBounds(rect);
				mUncheckedBar.draw(aCanvas);
			}
		}
	}

}
