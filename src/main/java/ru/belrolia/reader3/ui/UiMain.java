/*
 * Hosts the main screen layout and a right-side menu panel that slides in and out. After the first
 * layout, or the first one after SettingChange or Refresh, it schedules a resize 50 ms later. The
 * resize sizes the list frame to the laid-out bounds, positions the shadow frame, hides the
 * background image and stores the width in w and width. The right button toggles the panel through
 * A.to_left_and_vis, using w as its width argument. is_right_anim blocks further toggles until the
 * animation's onEnd runs.
 */
package ru.belrolia.reader3.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import rianvova.A;
import rianvova.PullToRefresh;
import rianvova.ReaderApplication;

import ru.belrolia.reader.R;
import ru.belrolia.reader3.common.IUIMain;

public class UiMain extends RelativeLayout implements IUIMain {
	RelativeLayout frame_right;
	private UiBar ui_bar;
	ImageView button_right;
	/**
	 * Flipped before each animation starts, so it holds the state the panel is moving toward.
	 */
	boolean is_right_vis = false;
	boolean is_right_anim = false;
	/**
	 * Stays 0 until the delayed resize runs, so a toggle before then passes 0 to the animation.
	 */
	int w;
	boolean bool_first = true;

	/**
	 * Falls back to the screen width in pixels until the delayed resize has stored the laid-out
	 * width.
	 */
	public int GetWidth() {
		if (width == null)
			return getResources().getDisplayMetrics().widthPixels;
		else
			return width;
	}

	Integer width;

	@Override
	protected void onLayout(boolean changed, final int l, final int t,
			final int r, final int b) {
		super.onLayout(changed, l, t, r, b);
		if (bool_first) {
			// Resize the list and shadow frames once the layout has settled
			Handler handler = new Handler(Looper.getMainLooper());
			// The runnable uses the bounds captured from this onLayout call; for example, l=0 and
			// r=1080 give w=1080.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					float density = ReaderApplication.Self().getResources()
							.getDisplayMetrics().density;
					int middleline = (int) getResources().getDimension(
							R.dimen.main_middleline);
					// Stores the width in the field w used by the menu animation.
					w = r - l;
					int h = b - t;

					RelativeLayout frame_list = (RelativeLayout) findViewById(R.id.frame_mainlist);
					RelativeLayout frame_mainshadow = (RelativeLayout) findViewById(R.id.frame_mainshadow);

					LayoutParams lp = new LayoutParams(
							frame_list.getLayoutParams());
					LayoutParams lp3 = new LayoutParams(
							frame_mainshadow.getLayoutParams());
					Resources res = getResources();
					PullToRefresh refresh = (PullToRefresh) findViewById(R.id.listView_main);

					lp.width = w;
					frame_list.setBackgroundColor(Color.TRANSPARENT);
					// Ends the shadow at the middle line; for example, middleline 200 px and
					// shadow width 10 px give leftMargin 190, so the shadow spans 190 to 200.
					lp3.leftMargin = middleline
							- (int) res.getDimension(R.dimen.main_shadow_width);
					lp3.width = (int) res.getDimension(R.dimen.main_shadow_width);
					frame_mainshadow.setLayoutParams(lp3);
					findViewById(R.id.image_mainback).setVisibility(
							View.INVISIBLE);
					lp.height = h;
					UiMain.this.width = w;
					frame_list.setLayoutParams(lp);
				}
			}, 50);
			// Cleared at once rather than inside the runnable, so layouts during the 50 ms delay
			// schedule no extra resizes.
			bool_first = false;
		}
	}

	public UiMain(Context context) {
		super(context);
		this.inflate(context, R.layout.activity_main, this);
		ui_bar = (UiBar) findViewById(R.id.ui_bar);
		w = 0;

		this.button_right = (ImageView) findViewById(R.id.image_mainback_right);
		this.frame_right = (RelativeLayout) findViewById(R.id.frame_main_rightmenu);
		// Tapping the panel frame forwards to the button, so both toggle the same way and share
		// the animation guard.
		frame_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				button_right.performClick();
			}
		});

		this.button_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!is_right_anim) {
					is_right_vis = !is_right_vis;
					is_right_anim = true;

					// The flag argument is the negation of the newly flipped is_right_vis.
					A.to_left_and_vis(frame_right, 300, w, is_right_vis ? false
							: true, new A.IEvent() {
						@Override
						public void onEnd() {
							is_right_anim = false;
						}
					});
				}
			}
		});

		// The panel starts hidden, matching is_right_vis being false.
		this.frame_right.setVisibility(View.INVISIBLE);
	}

	@Override
	public void selectNext() {
	};

	@Override
	public void selectBack() {
	};

	@Override
	public void Snap() {
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}

	int offset = 0;

	@Override
	protected void onDraw(Canvas canvas) {
	}

	public void SetOffset(int offset) {
		this.offset = offset;
	}

	@Override
	public boolean IsMenuView() {
		return false;
	}

	@Override
	public void SetReporter(boolean rep) {
	}

	@Override
	public void SettingChange() {
		// Only re-arms the resize; it runs after the next layout pass.
		bool_first = true;
	}

	@Override
	public Integer getSelectedPage() {
		return 1;
	}

	/**
	 * requestLayout triggers onLayout, which schedules the re-armed resize, and then the bar
	 * refreshes itself.
	 */
	@Override
	public void Refresh() {
		bool_first = true;
		requestLayout();
		ui_bar.Refresh();
	}
}
