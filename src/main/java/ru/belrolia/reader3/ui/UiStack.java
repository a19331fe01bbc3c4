/*
 * Shows ActivityOneArticle.stack as a scrolling column of rows: a back row that closes every
 * stacked activity, then one row per item with the last one highlighted. Update rebuilds the rows
 * from the stack's current contents and must be called again after the stack changes.
 */
package ru.belrolia.reader3.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import rianvova.ProjectRelations;
import rianvova.Q;
import rianvova.Vova;

import ru.belrolia.reader.R;
import ru.belrolia.reader3.activity.ActivityOneArticle;
import ru.belrolia.reader3.activity.ActivityOneArticle.StackItem;

public class UiStack extends RelativeLayout
{
	ScrollView scroll;
	LinearLayout list;
	
	public UiStack(Context context)
	{
		super(context);
		
		scroll = new ScrollView(context);
		addView(scroll);
		
		list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(list);
		
		View v = new View(context);
		v.setBackgroundColor(getResources().getColor(R.color.bar_for_black));
		
		addView(v);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(1, RelativeLayout.LayoutParams.FILL_PARENT);
		// 1 is nonzero, which RelativeLayout treats as true. The 1-pixel divider hugs the right
		// edge and shows only on the black screen.
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
		v.setLayoutParams(lp);
		if (ProjectRelations.isBlackScreen())
			setBackgroundColor(Color.BLACK);
		else
		{
			v.setVisibility(GONE);
			setBackgroundColor(getResources().getColor(R.color.main_back));
		}
	}
	
	public void Update()
	{
		list.removeAllViews();
		
		if (ActivityOneArticle.stack != null)
		{
			UiGenreListItem back = new UiGenreListItem(getContext());
			
			try
			{
				// Any exception while reading the current genre falls back to the localised back
				// string.
				back.SetText("main", Vova.GenresData.GetCurrentGenre().GetName().toUpperCase());
			}
			catch (Exception e)
			{
				back.SetText("main", Q.getStr(R.string.back).toUpperCase());
				e.printStackTrace();
			}
			back.SetIcon(R.drawable.back, R.drawable.back_on);
			
			list.addView(back);
			
			OnClickListener onback = new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Finishes each stacked activity from the front and empties the stack.
					while (ActivityOneArticle.stack.size() != 0)
					{
						StackItem item = ActivityOneArticle.stack.get(0);
						if (item.activity != null)
							item.activity.finish();
						ActivityOneArticle.stack.remove(item);
					}
				}
			};
			
			back.setOnClickListener(onback);
			// This one params object is reused for every row, so all rows share the same height.
			LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)getResources().getDimension(R.dimen.main_genreheight_mini));
			back.setLayoutParams(l);
			back.SetUnSelected();
			
			int j = 0;
			
			for (final StackItem item : ActivityOneArticle.stack)
			{
				final UiGenreListItem view = new UiGenreListItem(getContext());
				
				if (item.icon1 != null && item.icon2 != null)
					view.SetIcon(item.icon1, item.icon2);
				
				view.SetText(item.title, item.title);
				
				OnClickListener onclick = new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Tapping row i keeps items 0..i and finishes the rest. For example, with
						// four items, tapping index 1 refreshes item 1, then finishes items 2 and
						// 3, leaving size 2. The first and last rows are never refreshed, and
						// tapping the last row removes nothing.
						int i = ActivityOneArticle.stack.indexOf(item);
						if (ActivityOneArticle.stack.size() != i + 1 && i != 0)
							((ActivityOneArticle)ActivityOneArticle.stack.get(i).activity).Refresh();
						
						while (ActivityOneArticle.stack.size() != i + 1)
						{
							StackItem item = ActivityOneArticle.stack.get(i + 1);
							if (item.activity != null)
								item.activity.finish();
							ActivityOneArticle.stack.remove(item);
						}
					}
				};
				
				list.addView(view);
				
				view.setOnClickListener(onclick);
				view.setLayoutParams(l);
				
				if (j + 1 == ActivityOneArticle.stack.size())
					view.SetSelected();
				else
					view.SetUnSelected();
				
				j++;
			}
		}
	}
}
