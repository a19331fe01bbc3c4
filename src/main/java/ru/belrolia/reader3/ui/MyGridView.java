/*
 * A GridView that turns off overscroll through API8 when Loader reports an OS version above 10 on
 * a device other than Blackberry, and ignores touch input while ContentArticle.IS_LOCKED_SWITCH is
 * true.
 */
package ru.belrolia.reader3.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

import rianvova.API8;

import ru.belrolia.reader3.common.Loader;
import ru.belrolia.reader3.content.ContentArticle;

public class MyGridView extends GridView{

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);

      if (Loader.getOsVersion() > 10 && !Loader.IsBlackberry())       {
       	API8.setOverScrollNever(this);
        }
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {		
		// While locked, both methods return false instead of delegating to GridView.
		return ContentArticle.IS_LOCKED_SWITCH == false ? super
				.onInterceptTouchEvent(arg0) : false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent arg0) {
		return ContentArticle.IS_LOCKED_SWITCH == false ? super
				.onTouchEvent(arg0) : false;
	}

}
