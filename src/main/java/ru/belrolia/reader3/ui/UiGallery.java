/*
 * ViewPager that shows its scroll position as a thin bar in a separate overlay window, added
 * through the WindowManager at the pager's top edge. The window is created on attach and removed
 * on detach. refreshWindow places and sizes the bar from the current page and scroll offset, and
 * runs on attach, adapter change, width change and every page scroll. After each move the bar
 * fades out through hide, which reposts itself every 20 ms on the main thread.
 */
package ru.belrolia.reader3.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import rianvova.ThreadTransanction;

import ru.belrolia.reader.R;

public class UiGallery extends ViewPager
{
	public UiGallery(Context context)
	{
		super(context);
	}
	
	public UiGallery(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		return super.onInterceptTouchEvent(event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		
		return super.onTouchEvent(event);
	}
	
	@Override
	protected void onAttachedToWindow()
	{
		initWindow();
		refreshWindow(0, 0);
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onDetachedFromWindow()
	{
		// Cleared so the next attach builds a new overlay window.
		bool_w_init = false;
		
		try
		{
			// Failures here are only logged, so detach still completes.
			if (r != null)
			{
				windowManager.removeView(r);
			}
		}
		catch (Exception e)
		{
			ThreadTransanction.BAssert.log("AltGallery destroy: " + e.getMessage());
		}
		super.onDetachedFromWindow();
	}
	
	void hide()
	{
		try
		{
			// Each step lowers alpha by 0.05 every 20 ms, so a full fade from 1 takes about 20
			// steps; bool_new_refresh stays true meanwhile, so refreshWindow does not restart the
			// fade.
			if (alpha > 0)
			{
				bool_new_refresh = true;
				alpha -= 0.05;
				// While the pager is mid-scroll (left not 0), alpha is held at 1, so the bar stays
				// opaque and the loop keeps reposting.
				if(left != 0)// не самая анимируемая ситуация
				{
					alpha = 1;
				}
				
				final int c = getResources().getColor(R.color.foreground);
				// Keeps the foreground color's RGB and scales only its alpha.
				r.setBackgroundColor(Color.argb((int) (255 * alpha), Color.red(c), Color.green(c), Color.blue(c)));
				windowManager.updateViewLayout(r, mWindowParams);
				handler.postDelayed(hideRunnable, 20);
			}
			else
			{
				// The fade is finished, so the next refreshWindow may start a new one.
				bool_new_refresh = false;
			}
		}
		catch (Exception e)
		{
		}
	}
	
	@Override
	public void setAdapter(PagerAdapter arg0)
	{
		super.setAdapter(arg0);
		// The page count may have changed, so the bar's width and position are recomputed.
		refreshWindow(0, 0);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		// w stores the negated width, so it is compared against left - right; the start value -3
		// differs from it unless the width is exactly 3 px.
		if (w != -right + left)
		{
			w = left - right;
			refreshWindow(getCurrentItem(), 0);
		}
	}
	
	void refreshWindow(int cur, int left)
	{
		try
		{
			// left is the negated scroll offset in pixels, and 0 when a page is settled.
			this.left = left;
			final int w = getMeasuredWidth();
			final int N = getAdapter().getCount();
		
			// With no measured width or fewer than two pages the bar is hidden; this also keeps N
			// - 1 below from being 0.
			if (w == 0 || N < 2)
			{
				r.setVisibility(View.INVISIBLE);
				return;
			}
			else
			{
				r.setVisibility(View.VISIBLE);
			}
			
			final float d = getResources().getDisplayMetrics().density;
			final int min_w = (int) (30 * d);
			final int dd = w / N;
			// Bar width is the larger of 30 dp and w / N, e.g. w = 1080, N = 4 and density 3 give
			// max(90, 270) = 270.
			final int min_width = min_w < dd ? dd : min_w;
			final int width = (w - min_width) / N;
			
			final int[] mass = new int[4];// 0:x; 1:y;
			getLocationOnScreen(mass);
			
			// The bar travels over w - min_width pixels across N - 1 gaps and follows the scroll:
			// with 810 px of travel, cur = 1 and left = -540 give 270 + 810·540/3240 = 405 px from
			// the pager's left.
			mWindowParams.x = mass[0] + (w - min_width) * cur / (N - 1) - (w - min_width) * left / ((N - 1) * w);
			mWindowParams.y = mass[1];
			mWindowParams.height = (int) getResources().getDimension(R.dimen.scrollbar_size);
			mWindowParams.width = min_width;
			
			// Near the edges the bar is cut rather than drawn outside the pager: past the left it
			// shrinks by the overshoot and is pinned, and past the right it shrinks to end at the
			// right edge.
			if (mWindowParams.x < mass[0])
			{
				mWindowParams.width -= mass[0] - mWindowParams.x;
				mWindowParams.x = mass[0];
			}
			else if (mWindowParams.x > mass[0] + w - min_width)
			{
				mWindowParams.width = -mWindowParams.x + mass[0] + w;
			}
			
			windowManager.updateViewLayout(r, mWindowParams);
			
			// A move that comes while no fade is running shows the bar fully opaque and starts a
			// fade.
			if (!bool_new_refresh)
			{
				alpha = 1;
				hide();
			}
		}
		catch (Exception e)
		{
			ThreadTransanction.BAssert.log("" + e.getMessage());
			// On failure the bar is made fully transparent.
			if (r != null)
			{
				try
				{
					r.setBackgroundColor(Color.argb(0, 0, 0, 0));
					windowManager.updateViewLayout(r, mWindowParams);
				}
				catch (Exception e2)
				{
					
				}
			}
			
		}
	}
	
	void initWindow()
	{
		try
		{
			bool_new_refresh = false;
			final Context context = getContext();
			// This flag makes repeated attaches without a detach add only one window.
			if (!bool_w_init)
			{
				bool_w_init = true;
				
				windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				r = new RelativeLayout(context);
				r.setBackgroundColor(context.getResources().getColor(R.color.foreground));
				mWindowParams = new WindowManager.LayoutParams();
				mWindowParams.gravity = Gravity.TOP | Gravity.LEFT;
				mWindowParams.x = 0;
				mWindowParams.y = 100;
				mWindowParams.height = 100;
				mWindowParams.width = 20;
				// Not focusable and not touchable, so the overlay takes no input away from the
				// pager.
				mWindowParams.flags = WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
				mWindowParams.format = PixelFormat.TRANSPARENT;
				mWindowParams.windowAnimations = 0;
				
				windowManager.addView(r, mWindowParams);
			}
			
		}
		catch (Exception e)
		{
			ThreadTransanction.BAssert.log(e.getMessage());
		}
	}
	
	WindowManager.LayoutParams mWindowParams;
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		super.onPageScrolled(position, positionOffset, positionOffsetPixels);
		// The offset is negated before refreshWindow, where it is subtracted, so scrolling toward
		// the next page moves the bar right.
		refreshWindow(position, -positionOffsetPixels);
	}
	
	RelativeLayout r;
	boolean bool_w_init = false;
	boolean bool_new_refresh = false;
	WindowManager windowManager;
	/**
	 * Negated width from the last layout.
	 */
	int w = -3;
	
	/**
	 * Current bar opacity, from 1 down to 0 during a fade.
	 */
	float alpha = 1;
	Handler handler = new Handler(Looper.getMainLooper());
	private Runnable hideRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			hide();
		}
	};
	int left;
}
