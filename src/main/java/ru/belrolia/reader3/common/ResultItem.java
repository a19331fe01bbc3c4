/*
 * A TextView that adds the custom state_correct drawable state when it is marked correct. This
 * lets state-list drawables style correct results differently.
 */
package ru.belrolia.reader3.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import ru.belrolia.reader.R;

public class ResultItem extends TextView
{

	private boolean mIsCorrect;


	public ResultItem(Context aContext)
	{
		this(aContext, null);
	}


	public ResultItem(Context aContext, AttributeSet aAttrs)
	{
		super(aContext, aAttrs);
	}


	private static final int[] STATE_CORRECT = { R.attr.state_correct };


	public void setCorrect(boolean aIsCorrect)
	{
		mIsCorrect = aIsCorrect;
		refreshDrawableState();
	}


	@Override
	protected int[] onCreateDrawableState(int aExtraSpace)
	{
		// Reserves one extra slot so the merged state fits.
		final int[] drawableState = super.onCreateDrawableState(aExtraSpace + 1);
		if (mIsCorrect)
		{
			mergeDrawableStates(drawableState, STATE_CORRECT);
		}
		return drawableState;
	}

}
