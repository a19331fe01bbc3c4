/*
 * Shows settings as a DraggableListView of the current DataSettingGroup. Off phones it also shows
 * a left column of group buttons with a shadow strip beside it. Set switches the group: two ids
 * lay ContentInfo or ContentUser over the list, a reset id only asks for confirmation, and every
 * group except reset gets a new AdapterSetting. "drag" groups also get a drop listener that
 * reorders and saves. handle tracks a language change: it shows a blocking progress dialog, then
 * either reloads on a handshake update or restores the previous language on a handshake error. The
 * pending flag goes through onSaveInstance and RestoreInstance so the dialog returns after
 * recreation.
 */
package ru.belrolia.reader3.content;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import rianvova.AbstractGenre;
import rianvova.ActivityContent;
import rianvova.Q;
import rianvova.SettingHelper;
import rianvova.Vova;

import ru.belrolia.reader.R;
import ru.belrolia.reader3.activity.ActivityMain;
import ru.belrolia.reader3.adapter.AdapterSetting;
import ru.belrolia.reader3.common.Loader;
import ru.belrolia.reader3.common.S;
import ru.belrolia.reader3.common.Stat;
import ru.belrolia.reader3.data.DataSettingGroup;
import ru.belrolia.reader3.ui.DraggableListView;
import ru.belrolia.reader3.ui.UiBarContent;

import ui.UiSettingGroup;

public class ContentSettings extends SettingHelper.BindedRelativeLayout implements AbstractGenre.IContent
{
	RelativeLayout frame_root;
	DraggableListView list;
	LinearLayout linear_groups;
	AdapterSetting adapter;
	DataSettingGroup group;
	DataSettingGroup current_data;
	View view_content;
	private UiBarContent ui_barcontent;
	/**
	 * Width of the left group column in pixels. It stays 0 on phones, so the list and any overlay
	 * get the full width.
	 */
	int int_leftpad	= 0;
	ProgressDialog pg;
	/**
	 * True from a language change event until the next handshake update or error.
	 */
	Boolean is_lang_change	= false;
	static boolean is_reload_settings	= false;
	/**
	 * Static fields shared by all instances: the value passed with the change event, and the feed
	 * language read at that moment for statistics.
	 */
	static String last_lang;
	static String last_lang_value;
	
	public ContentSettings(Context aContext, DataSettingGroup group)
	{
		super(aContext);
		
		inflate(aContext, R.layout.content_settings, this);
		
		this.group	= group;
		
		if(!Vova.Utils.IsPhone())
		{
			int_leftpad = (int) Q.getDim(R.dimen.main_middleline);
		}
	}
	
	@Override
	protected void onAttachedToWindow()
	{
		// Children are built on attach. Set(group) runs only after the list and, off phones,
		// linear_groups exist.
		frame_root	= (RelativeLayout)findViewById(R.id.frame_settingcontent_root);
		
		list	= new DraggableListView(getContext(), null);
		
		frame_root.addView(list);
		
		LayoutParams lp	= new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.BELOW, R.id.frame_contentmenu);
		// Left margin equals the column width, so the list starts just right of the column.
		lp.leftMargin	= int_leftpad;
		list.setLayoutParams(lp);
		
		if(!Vova.Utils.IsPhone())
		{
			linear_groups	= new LinearLayout(getContext());
			linear_groups.setOrientation(LinearLayout.VERTICAL);
			
			frame_root.addView(linear_groups);
			
			lp	= new LayoutParams(int_leftpad, LayoutParams.MATCH_PARENT);
			lp.addRule(RelativeLayout.BELOW, R.id.frame_contentmenu);
			linear_groups.setLayoutParams(lp);
			
			View view_line	= new View(getContext());
			view_line.setBackgroundResource(R.drawable.shadow_v);
			
			frame_root.addView(view_line);
			
			// The strip is Q.getRealSize(10) wide and its margin is the column width minus that.
			// For example, a width of 300 and a strip of 20 give a margin of 280, so the strip
			// covers the column's right edge.
			lp	= new LayoutParams((int)Q.getRealSize(10), LayoutParams.MATCH_PARENT);
			lp.leftMargin	= (int)(int_leftpad-Q.getRealSize(10));
			lp.addRule(RelativeLayout.BELOW, R.id.frame_contentmenu);
			view_line.setLayoutParams(lp);
			
		}
		
		Set(group);
		
		super.onAttachedToWindow();
	}
	
	/**
	 * Replaces any current overlay with aView, hides aView's own menu frame, and lays it over the
	 * list area with the same left margin.
	 */
	private void add(View aView)
	{
		if(view_content!=null)
		{
			frame_root.removeView(view_content);
			view_content	= null;
		}
		try
		{
			// A view without that frame gets null from findViewById, and the resulting exception
			// is ignored.
			aView.findViewById(R.id.frame_contentmenu).setVisibility(GONE);
		}
		catch(Exception e)
		{
			
		}
		view_content	= aView;
		frame_root.addView(view_content);
		
		LayoutParams lp	= new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.BELOW, R.id.frame_contentmenu);
		lp.leftMargin	= int_leftpad;
		view_content.setLayoutParams(lp);
		
	}
	
	private void Set(final DataSettingGroup group)
	{
		// Groups are chosen by comparing their id with fixed literal strings.
		if(group.getId().equals("О программе"))
		{
			add(new ContentInfo(getContext()));
		}
		else
			
		if(group.getId().equals("Соглашение"))
		{
			add(new ContentUser(getContext()));
		}
		else
			
		if(group.getId().equals("Сброс настроек"))
		{
			// Reset only asks for confirmation and does not switch the shown group
			new AlertDialog.Builder(getContext())
		    .setIcon(android.R.drawable.ic_dialog_alert)
		    .setTitle(Q.getStr(R.string.reset_title))
		    .setMessage(Q.getStr(R.string.reset_question))
		    .setPositiveButton(Q.getStr(R.string.yes), new DialogInterface.OnClickListener() 
	        { 
	            public void onClick(DialogInterface dialog, int which) 
	            {
	            	// Confirming finishes the activity first and then restores defaults through
	            	// the Loader. With no loader, nothing happens.
	            	if(Loader.Self()!=null)
	            	{
		            	ActivityContent.Self().finish();
		            	Loader.Self().SetDefault();
	            	}
	            }
	        })
	        .setNegativeButton(Q.getStr(R.string.no), null)
	        .show();
			// Returning here leaves current_data and the list on the previously shown group.
			return;
		}
		else
		{
			// Any other group removes an existing overlay so the list is visible again.
			if(view_content!=null)
			{
				frame_root.removeView(view_content);
				view_content	= null;
			}
		}
		// The info and agreement groups also reach this point, so their settings list is bound
		// underneath the overlay.
		current_data	= group;
		
		Vova.GenresData.SetCurrentData(current_data);

		RefreshGroups();
		
		ui_barcontent	= (UiBarContent)findViewById(R.id.ui_barcontent);
		
		ui_barcontent.SetOnClick(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				ActivityContent.Self().finish();
			}
		});
		
		// Off phones the bar shows the fixed settings title; on phones it shows the group's own
		// name.
		if(!Vova.Utils.IsPhone())
			ui_barcontent.SetText(Q.getStr(R.string.settings).toUpperCase());
		else ui_barcontent.SetText(group.name.toUpperCase());
		
		adapter	= new AdapterSetting(getContext(), group.settings);
		
		// The if without braces governs the whole listener call, and the else turns dragging off
		// for all other group types.
		if(group.type.equals("drag"))
		list.setDropListener(new DraggableListView.DropListener() 
        {
            @Override
            public void drop(int from, int to) 
            {
                // Moves one entry. For example, [A,B,C] with drop(0,2) removes A to give [B,C],
                // then inserts it at 2 to give [B,C,A]. ChangeValue then reports the changed group
                // to the Loader.
                DataSettingGroup.DataSetting data	= group.settings.get(from);
                group.settings.remove(from);
                group.settings.add(to, data);
                adapter.notifyDataSetChanged();
                if(Loader.Self()!=null)
                Loader.Self().ChangeValue(group, null);
            }
        });
        else
        {
        	list.setNoDrag();
        }
		
		list.setAdapter(adapter);
	}
	
	@Override
	public void Destroy()
	{
	}

	@Override
	public void Resume() 
	{
	}

	@Override
	public void onUpdate(){}
	
	@Override
	public void onHandshakeUpdate()
	{
		// After a handshake, the group whose id matches current_data is rebound from the freshly
		// loaded array, so the list shows the new data.
		if(Loader.Self()!=null&&current_data!=null&&Loader.Self().GetSettings().IsLoaded())
		{
			for(final DataSettingGroup aGroup: Loader.Self().GetSettings().GetUpdateArray())
			{
				if(aGroup.getId().equals(current_data.getId()))
				{
					Set(aGroup);
				}
			}
		}
	}

	@Override
	public void Refresh()
	{
		// Re-applies panel visibility, then refreshes the list, the adapter and the group column.
		// ui_barcontent is assigned only in Set, so a group must have been shown first.
		ui_barcontent.Refresh(null);
		
		if(Loader.Self().IsHidePanel())
			findViewById(R.id.frame_contentmenu).setVisibility(GONE);
		else findViewById(R.id.frame_contentmenu).setVisibility(VISIBLE);
		
		if(list!=null)
		list.Refresh();
		
		if(adapter!=null)
		adapter.notifyDataSetChanged();
		
		RefreshGroups();
	}
	
	@Override
	public Object onSaveInstance()
	{
		// Only the pending language change flag is carried across recreation.
		return is_lang_change;
	}

	@Override
	public void RestoreInstance(Object aState)
	{
		if(aState!=null)
		{
			is_lang_change	= (Boolean)aState;
			// If a change was pending, the same non-cancelable dialog is shown again until handle
			// receives a handshake event.
			if(is_lang_change)
			{
				pg	= new ProgressDialog(getContext());
				pg.setMessage(Q.getStr(R.string.pull_to_refresh_loading_label));
				pg.setCancelable(false);
				pg.show();
			}
		}
	}
	
	@Override
	protected void onDetachedFromWindow()
	{
		// Any failure while dismissing the dialog on detach is ignored, so detaching always
		// continues to super.
		try
		{
			if(pg!=null)
			pg.dismiss();
		}
		catch(Exception e){}
		super.onDetachedFromWindow();
	}
	
	private void RefreshGroups()
	{
		// The column exists only off phones and is rebuilt from scratch on each call, with one
		// UiSettingGroup per loaded group. Clicking one calls Set for that group.
		if(linear_groups!=null)
		{
			linear_groups.removeAllViews();
			
			if(Loader.Self()!=null&&Loader.Self().GetIsBlackScreen())
			{
				linear_groups.setBackgroundColor(Color.BLACK);
			}
			else linear_groups.setBackgroundColor(0xFF252B2F);
			
			// This if has no braces and guards only the following for loop.
			if(Loader.Self()!=null&&current_data!=null&&Loader.Self().GetSettings().IsLoaded())
			
			for(final DataSettingGroup g: Loader.Self().GetSettings().GetUpdateArray())
			{
				UiSettingGroup ui	= new UiSettingGroup(getContext());
			
				ui.Set(g);
			
				linear_groups.addView(ui);

				ui.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						Set(g);
					}
				});
			}
		}
	}

	@Override
	public void handle(Integer aEvent, Object aObject)
	{
		if(aEvent==S.EVENT_CHANGE_LANG)
		{
			// aObject must not be null here; its text is kept as the language to restore if the
			// handshake fails.
			last_lang	= aObject.toString();
			last_lang_value	= Loader.getFeedLang();
				
			is_lang_change	= true;
			// The dialog cannot be cancelled, so the user waits for the handshake result.
			pg	= new ProgressDialog(getContext());
			pg.setMessage(Q.getStr(R.string.pull_to_refresh_loading_label));
			pg.setCancelable(false);
			pg.show();
		}
		else
		if(aEvent==S.EVENT_HANDSHAKE_UPDATE)
		{
			if(is_lang_change)
			{
				try
				{
					pg.dismiss();
					// The main list is rebuilt, then the group with id "Общие" is shown and the
					// change is logged with the upper-cased feed language.
					ActivityMain.Self().ReViewList();
					Set(Loader.Self().GetSettings().GetGroup("Общие"));
					
					Stat.LanguageChange(last_lang_value.toUpperCase());
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			// The flag is cleared on every handshake update, even when no change was pending.
			is_lang_change	= false;
		}
		
		if(aEvent==S.EVENT_HANDSHAKE_ERROR)
		{
			if(is_lang_change)
			{
				// Handshake failed: put the previous language back
				try
				{
					// Writes the earlier value back into the setting at "Общие"/"Язык" and saves.
					DataSettingGroup.DataSetting data = Loader.Self().GetSettings().GetValue("Общие","Язык");
					if(last_lang!=null)
						data.SetValue(last_lang);
					
					Loader.Self().GetSettings().Save();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				
				// A separate try, so the error toast and the dialog dismissal still run if the
				// restore step threw.
				try
				{
					adapter.notifyDataSetChanged();
					Toast.makeText(getContext(), R.string.updated_error, Toast.LENGTH_SHORT).show();
					pg.dismiss();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			is_lang_change	= false;
		}
	}
}
