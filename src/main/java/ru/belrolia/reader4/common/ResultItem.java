/*
 * A TextView with a custom "correct" drawable state, so state-list drawables can style correct
 * results. setCorrect stores the flag and refreshes drawable state, which calls
 * onCreateDrawableState to merge the attribute in.
 */
package ru.belrolia.reader4.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import ru.belrolia.reader4.R;

public class ResultItem extends TextView  {


	public ResultItem(Context context) {
		this(context, null);
	}
	
	public ResultItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private boolean correct;
	private static final int[] correctStateSet = { R.attr.correct };

	
	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is reserved for the single merged attribute.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (correct) {
			mergeDrawableStates(drawableState, correctStateSet);
		}
		return drawableState;
	}
	
	public void setCorrect(boolean correct) {
		this.correct = correct;
		refreshDrawableState();
	}

}
