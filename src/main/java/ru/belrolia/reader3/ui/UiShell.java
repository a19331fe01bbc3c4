/*
 * A screen frame with a top area holding a UiShellTitle, a content area that holds one view at a
 * time, and a row of icons added through addIcon. The background colour follows the black-screen
 * setting at construction. SetTopNormal or SetTopBlack insert a backdrop beneath the title.
 */
package ru.belrolia.reader3.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import rianvova.ProjectRelations;
import rianvova.Q;

import ru.belrolia.reader.R;

public class UiShell extends RelativeLayout
{
	RelativeLayout frame_top, frame_content;
	UiShellTitle title;
	boolean bool_first = true;
	int w = 0;
	LinearLayout linear;
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		// Tracks the laid-out width: the first layout whose width differs from the starting 0
		// clears bool_first, and later changes only update w.
		int r2 = r - l;
		if (r2 != w)
		{
			w = r2;
			bool_first = false;
		}
		
		super.onLayout(changed, l, t, r, b);
	}
	
	public UiShellTitle getTitle()
	{
		return title;
	}
	
	public void setContent(View view)
	{
		setContent(view, true);
	}
	
	public void setContent(View view, boolean is_below_top)
	{
		if (is_below_top)
		{
			frame_content.removeAllViews();
			frame_content.addView(view);
		}
		else
		{
			frame_content.removeAllViews();
			frame_content.addView(view);
			// Rule-free FILL_PARENT params drop any placement rules frame_content had from the
			// layout, so it fills the shell. A later call with true does not restore those rules.
			frame_content.setLayoutParams(new LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		}
	}
	
	public UiShell(Context context)
	{
		super(context);
		inflate(context, R.layout.ui_shell, this);
		
		frame_top = (RelativeLayout)findViewById(R.id.frame_shell_top);
		frame_content = (RelativeLayout)findViewById(R.id.frame_shell_content);
		linear = (LinearLayout)findViewById(R.id.linear_shell);
		
		title = new UiShellTitle(context);
		frame_top.addView(title);
		
		if (ProjectRelations.isBlackScreen())
			setBackgroundColor(Color.BLACK);
		else
			setBackgroundColor(Color.WHITE);
	}
	
	public void SetTopBlack()
	{
		frame_top.setBackgroundColor(Q.getColor(R.color.photo_textbackcolor_title));
		
		ImageView image = new ImageView(getContext());
		// Index 0 puts the backdrop first among the top's children, so the title added in the
		// constructor draws over it. Each call adds another image.
		frame_top.addView(image, 0);
		RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		image.setLayoutParams(l);
		image.setScaleType(ImageView.ScaleType.FIT_START);
		
		image.setImageResource(R.drawable.fullscr_egg);
	}
	
	public void SetTopNormal()
	{
		if (ProjectRelations.isBlackScreen())			
			SetTopBlack();
		else
		{
			View v = new UiBar(getContext());
			frame_top.addView(v, 0);
			RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			v.setLayoutParams(l);
		}
	}
	
	public UiIcon addIcon(int ic)
	{
		UiIcon icon = new UiIcon(getContext());
		icon.Set(ic);
		linear.addView(icon);
		
		return icon;
	}
}
