/*
 * A pressable icon button: a touch-down paints the highlight colour and shows icon1, and any later
 * touch action other than a move clears the background and shows icon2. SetValues sets the click
 * action and can also swap the icon pair.
 */
package ru.belrolia.reader3.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ru.belrolia.reader.R;

public class UiSettingButton extends RelativeLayout
{
	ImageView imageView;
	
	/**
	 * icon1 is the pressed image and icon2 the resting one; the three-argument SetValues replaces
	 * both.
	 */
	int icon1 = R.drawable.settings_small_on, icon2 = R.drawable.settings_small;
	
	public UiSettingButton(Context context, AttributeSet set)
	{
		super(context, set);
		inflate(context, R.layout.ui_settingbutton, this);
		imageView = (ImageView)findViewById(R.id.image_uisetting);
		
		setOnTouchListener(new OnTouchListener()
		{	
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					SetSelected();
				else if( MotionEvent.ACTION_MOVE != event.getAction() )
		        	SetUnselected();
				// Returning false leaves the touch unconsumed, so the click listener set through
				// SetValues still fires.
				return false;
			}
		});
		
		SetUnselected();
	}
	
	public void SetValues(OnClickListener listener)
	{
		setOnClickListener(listener);
	}
	
	public void SetValues(int ico1, int ico2, OnClickListener listener)
	{
		icon1 = ico1;
		icon2 = ico2;
		
		setOnClickListener(listener);
		SetUnselected();
	}
	
	public void SetSelected()
	{
		setBackgroundColor(getResources().getColor(R.color.main_highlight_back));
		imageView.setImageResource(icon1);
	}
	
	public void SetUnselected()
	{
		setBackgroundColor(0);
		imageView.setImageResource(icon2);
	}
}
