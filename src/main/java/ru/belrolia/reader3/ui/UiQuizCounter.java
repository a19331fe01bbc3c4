/*
 * Quiz progress panel: an "n/size" label, one bar image per question and a next button that starts
 * hidden. setSize must come before setCurrent; while the size is -1, setCurrent only hides the
 * button and clears the bars. setCurrent hides the button again, so setNextVisible has to follow
 * it.
 */
package ru.belrolia.reader3.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.belrolia.reader.R;
import ru.belrolia.reader3.common.Loader;

public class UiQuizCounter extends LinearLayout {
	int mSize = -1;

	private LinearLayout mFrameCounter;
	private TextView mTextCounter;

	private Button mButtonNext;

	private Drawable mCheckedBar;
	private Drawable mUncheckedBar;

	public UiQuizCounter(final Context context) {
		this(context, null);
	}

	public UiQuizCounter(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		inflate(context,R.layout.ui_quizpanel, this);

		mCheckedBar	  = this.getContext().getResources().getDrawable(R.drawable.vict_on);
		mUncheckedBar = this.getContext().getResources().getDrawable(R.drawable.vict_off);

		mFrameCounter = (LinearLayout) this.findViewById(R.id.frame_quiz_counter);
		mTextCounter  = (TextView) this.findViewById(R.id.text_quiz_counter);
		mButtonNext   = (Button) this.findViewById(R.id.button_quiz_next);
		mButtonNext.setTypeface(Loader.GetTypeface());
		mButtonNext.setVisibility(View.GONE);

		// The dark-theme button look applies only when a Loader instance exists and reports a
		// black screen.
		if (Loader.Self() != null && Loader.Self().GetIsBlackScreen()) {
			mButtonNext.setBackgroundResource(R.drawable.button_gradient_blue_black);
			mButtonNext.setTextColor(context.getResources().getColor(R.color.text_for_black));
		}
	}

	public void setSize(final int aSize) {
		mSize = aSize;
	}

	public void setCurrent(final int aCurrent) {
		mButtonNext.setVisibility(View.GONE);
		mFrameCounter.removeAllViews();
		if (mSize == -1)
			return;

		// On the last question the button shows the results text instead of the next-question
		// text.
		if (aCurrent == mSize - 1) mButtonNext.setText(R.string.quiz_correctAnswerView_results);
		else mButtonNext.setText(R.string.quiz_correctAnswerView_nextQuestionButton);
		mTextCounter.setText((aCurrent + 1) + "/" + mSize);

		// With size 5 and current 2 the label reads "3/5", bars 0 to 2 are checked and bars 3 and
		// 4 unchecked.
		for (int i = 0; i < mSize; i++) {
			ImageView img = new ImageView(getContext());
			mFrameCounter.addView(img);
			if (i > aCurrent) img.setImageDrawable(mUncheckedBar);
			else  img.setImageDrawable(mCheckedBar);
			// Every bar except the last gets a 20 px right margin, built from the params addView
			// assigned.
			if (i+1 != mSize) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(img.getLayoutParams());
				lp.rightMargin = 20;
				img.setLayoutParams(lp);
			}
		}
	}

	public void setNextVisible() {
		mButtonNext.setVisibility(View.VISIBLE);
	}

	public void setNextOnClick(final View.OnClickListener aListener) {
		mButtonNext.setOnClickListener(aListener);
	}
}
