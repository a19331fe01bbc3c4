/*
 * Holds the answer choices for a quiz question as plain Buttons added at runtime, not radio
 * buttons. Each button is tagged with its answer index and shares one click listener. The two add
 * methods differ only in typeface, text size and background. When the Loader reports black-screen
 * mode, each method swaps in a dark background and a light text colour.
 */
package ru.belrolia.reader3.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RadioGroup;

import rianvova.ReaderApplication;

import ru.belrolia.reader.R;

// Группа переключателей
public class QuizRadioGroup extends RadioGroup
{
	private OnClickListener mOnButtonClickListener;
	private final LayoutInflater mInflater = LayoutInflater.from(ReaderApplication.Self());


	public QuizRadioGroup(Context aContext, AttributeSet aAttrs)
	{
		super(aContext, aAttrs);
		
	}



	
	
	/**
	 * Applies the listener to the buttons already added. Buttons added later read the stored
	 * field, so this call and the add calls can come in either order.
	 */
	public void setOnButtonClickListener(OnClickListener aListener)
	{
		mOnButtonClickListener = aListener;
		for (int i = 0; i < getChildCount(); ++i)
		{
			getChildAt(i).setOnClickListener(mOnButtonClickListener);
		}
	}

	
	public void addButton(CharSequence aText, int aItemIndex)
	{
		Button btn = new Button(this.getContext());
		
		btn.setTypeface(Loader.GetTypefaceText());
		btn.setTextSize(16f);
		btn.setText(aText);
		// The tag is a boxed Integer that lets the shared listener tell, through getTag, which
		// answer was clicked.
		btn.setTag(aItemIndex);
		btn.setTextColor(Color.BLACK);
		btn.setOnClickListener(mOnButtonClickListener);
		btn.setBackgroundResource(R.drawable.quiz_button_answer);
		// If no Loader instance exists, the default light style set above is kept.
		if ((Loader.Self() != null) && (Loader.Self().GetIsBlackScreen()))
		{
			btn.setBackgroundResource(R.drawable.quiz_button_answer_black);
			btn.setTextColor(this.getContext().getResources().getColor(R.color.text_for_black));
		}
		
		// Buttons fill the group's width, wrap their height, and get 4-pixel margins above and
		// below.
		RadioGroup.LayoutParams param = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
		param.setMargins(0, 4, 0, 4);
		
		addView(btn, param);

	}

	
	/**
	 * Same as addButton, but uses the Loader's main typeface, 19sp text and blue gradient
	 * backgrounds.
	 */
	public void addButton2(CharSequence aText, int aItemIndex)
	{
		Button btn = new Button(this.getContext());
		
		btn.setTypeface(Loader.GetTypeface());
		btn.setTextSize(19f);
		btn.setText(aText);
		btn.setTag(aItemIndex);
		btn.setTextColor(Color.BLACK);
		btn.setOnClickListener(mOnButtonClickListener);
		btn.setBackgroundResource(R.drawable.button_gradient_blue);
		if ((Loader.Self() != null) && (Loader.Self().GetIsBlackScreen()))
		{
			btn.setBackgroundResource(R.drawable.button_gradient_blue_black);
			btn.setTextColor(this.getContext().getResources().getColor(R.color.text_for_black));
		}
		
		RadioGroup.LayoutParams param = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
		param.setMargins(0, 4, 0, 4);
		
		addView(btn, param);

	}

}
