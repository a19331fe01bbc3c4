/*
 * Edit text that reports finger lifts and keyboard dismissal through an optional IEvent listener
 * set with setEvent. A back press seen before the input method is used to hide the keyboard. The
 * key is consumed only when that really hides it; otherwise normal back handling runs.
 */
package ru.belrolia.reader3.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class UiEditText extends EditText
{
	
	public UiEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// The listener hears every finger lift before the view itself handles the touch.
		if (ev.getAction() == MotionEvent.ACTION_UP && event != null)
		{
			event.onTouchUp();
		}
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent ev)
	{
		try
		{
			if (keyCode == KeyEvent.KEYCODE_BACK && ev.getAction() == KeyEvent.ACTION_UP)
			{
				InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				// hideSoftInputFromWindow returns true only when a keyboard was actually hidden;
				// the key is then consumed, so the back press does not also leave the screen.
				if (imm.hideSoftInputFromWindow(getWindowToken(), 0))
				{
					if (event != null)
					{
						event.onCloseKeyboard();
					}
					return true;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return super.onKeyPreIme(keyCode, ev);
	}
	
	public void setEvent(IEvent event)
	{
		this.event = event;
	}
	
	IEvent event;
	
	public interface IEvent
	{
		public void onTouchUp();
		
		public void onCloseKeyboard();
	}
}
