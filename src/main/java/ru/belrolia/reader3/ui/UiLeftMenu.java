/*
 * Builds a vertical side menu from the loader's handshake data. Each feed group that is not a
 * right-side group becomes a title row followed by one clickable row per feed. For customizable
 * groups, only feeds switched on in the news settings group are shown. Set rebuilds all rows and
 * refills the two row lists, which ChangeSelection, ResetList and ClickFirst then use to highlight
 * or click rows. Clicking a feed row marks it selected and passes the feed id to
 * ActivityMain.SelectId.
 */
package ru.belrolia.reader3.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import rianvova.AbstractGenre;
import rianvova.Vova;

import ru.belrolia.reader.R;
import ru.belrolia.reader3.activity.ActivityMain;
import ru.belrolia.reader3.common.Loader;
import ru.belrolia.reader3.data.DataHandshake;
import ru.belrolia.reader3.data.DataHandshake.DataFeed;
import ru.belrolia.reader3.data.DataHandshake.DataFeedGroup;
import ru.belrolia.reader3.data.DataSettingGroup;
import ru.belrolia.reader3.data.DataSettingGroup.DataSetting;
import ru.belrolia.reader3.genre.GenreFav;
import ru.belrolia.reader3.genre.GenreSettings;

public class UiLeftMenu extends RelativeLayout {
	/**
	 * The first child of this layout survives every Set; all later children are title and feed
	 * rows added by Set.
	 */
	LinearLayout linear;
	RelativeLayout frame_dots; 
	ArrayList<UiGenreListItem> list_uiGenreListItem;
	/**
	 * Group title rows, recoloured by setBlack and setNoBlack and matched by title in
	 * ChangeSelection.
	 */
	ArrayList<UiItemLeftmenu> items_title=new ArrayList<UiItemLeftmenu>();
	
	public UiLeftMenu(Context context) {
		super(context);
		this.inflate(context, R.layout.ui_leftpanel,this);
		frame_dots=(RelativeLayout)findViewById(R.id.frame_leftpanel_dots);
		linear=(LinearLayout)findViewById(R.id.frame_leftpanel);
		
		list_uiGenreListItem=new ArrayList<UiGenreListItem>();
		items_title=new ArrayList<UiItemLeftmenu>();

	}
	
	/**
	 * Recolours only the title rows that exist now, so rows built by a later Set do not get these
	 * colours from this call.
	 */
	public void setBlack() {
		linear.setBackgroundColor(Color.BLACK);
		frame_dots.setBackgroundColor(Color.BLACK);
		for(UiItemLeftmenu item:items_title)
			item.setBackgroundColor(getResources().getColor(R.color.bar_for_black));
	}
	
	public void setNoBlack() {
		linear.setBackgroundColor(getResources().getColor(R.color.main_back));
		frame_dots.setBackgroundColor(getResources().getColor(R.color.pull2_back));
		for(UiItemLeftmenu item:items_title)
			item.setBackgroundColor(getResources().getColor(R.color.main_genre_back));
	}

	
	private final class GenreItemClickListener implements OnClickListener {
		private final DataFeed feed;

		private GenreItemClickListener(DataFeed feed) {
			super();
			this.feed = feed;
		}

		@Override
		public void onClick(View v) {
			// Any exception from marking the row or from the activity is printed and swallowed, so
			// a failing click does nothing further.
			try {
				if(v instanceof UiGenreListItem)
					((UiGenreListItem)v).SetSelected();
				
				ActivityMain.Self().SelectId(feed.getId());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Creates one feed row, registers it in list_uiGenreListItem so selection methods can find it,
	 * and starts it unselected; returns null if a resource lookup throws NotFoundException.
	 */
	private UiGenreListItem GetUiSection(DataFeed feed) {
		UiGenreListItem item = null;
		try {
			item = new UiGenreListItem(getContext());
			
			// The label is upper-cased, which is why ResetList compares against upper-cased genre
			// names.
			item.SetText(feed.getId(), feed.title.toUpperCase());

			if (feed.extra_data!=null) {
				item.SetIcon(feed.extra_data);
			}

			item.setOnClickListener(new GenreItemClickListener(feed));
			
			LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, (int)getResources()
							.getDimension(R.dimen.main_genreheight_mini));
			item.setLayoutParams(l);
			list_uiGenreListItem.add(item);
			item.SetUnSelected();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
			item = null;
		}
		
		return item;
	}

	/**
	 * Clears both row lists and the old rows before rebuilding, so selection methods never see
	 * stale rows; with no loader or handshake, the menu is left empty.
	 */
	public void Set() {
		items_title=new ArrayList<UiItemLeftmenu>();
		// Removing index 1 repeatedly keeps child 0 and drops everything after it.
		while(linear.getChildCount()>1)
			linear.removeViewAt(1);
		
		list_uiGenreListItem=new ArrayList<UiGenreListItem>();

		if (Loader.Self() != null && Loader.Self().GetHandshake() != null) {
			DataHandshake handshake=Loader.Self().GetHandshake();
			DataFeedGroup dfg;
			ArrayList<DataFeed> list_feeds;
			for (int n=0;n<handshake.feed_groups.size();++n) {
				dfg=handshake.feed_groups.get(n);
				// Right-side groups get no rows in this menu.
				if (!dfg.isRight()) {
					if (!dfg.isCustomizable()) {
						UiItemLeftmenu item=new UiItemLeftmenu(getContext());
						item.SetValues(dfg.title,dfg,dfg.extra_data!=null?dfg.extra_data.style:null);
						items_title.add(item);
						linear.addView(item);
						list_feeds=dfg.feeds;
						if (list_feeds != null && list_feeds.size() > 0) {
							for(DataFeed feed:list_feeds) {
								linear.addView(GetUiSection(feed));
							}
						}
						
					} else {
						// Only feeds enabled in the news settings are shown
						ArrayList<DataFeed> list = new ArrayList<DataFeed>();
						// Stays empty while settings are not loaded, so a customizable group then
						// gets neither feeds nor a title row.
						ArrayList<DataSettingGroup> datas=new ArrayList<DataSettingGroup>();
						
						if (Loader.Self().GetSettings().IsLoaded())
							datas=Loader.Self().GetSettings().GetUpdateArray();
						
						for (DataSettingGroup group : datas) {
							if (group.getId().equals(GenreSettings.ID_NEWS)) {
								for (DataSetting setting : group.settings) {
									// The value is read as a boolean from its string form, so only
									// "true", in any letter case, enables the feed.
									if (Boolean.parseBoolean(setting.GetValue().toString())) {
										// Feeds are added in settings order, not group order;
										// break takes only the first feed with a matching id.
										for (DataFeed data : dfg.feeds) {
											if (data.getId().equals(setting.id)) {
												list.add(data);
												break;
											}
										}
									}
								}
							}
						}
						
						// A customizable group's title row appears only if at least one of its
						// feeds is enabled.
						if (list.size() > 0) {
							UiItemLeftmenu item=new UiItemLeftmenu(getContext());
							item.SetValues(dfg.title,dfg,dfg.extra_data!=null?dfg.extra_data.style:null);
							items_title.add(item);
							linear.addView(item);
							list_feeds=list;
							if (list_feeds != null && list_feeds.size() > 0) {
								for(DataFeed feed:list_feeds) {
									linear.addView(GetUiSection(feed));
								}
							}
							
						}
					}
				}
			}
		}
	}

	/**
	 * Selects the feed row whose id equals the genre id and the title row whose id equals the
	 * current feed's group title; returns true only if a title row matched. If the loader lookups
	 * throw, d stays null, no title row is selected and the result is false.
	 */
	public boolean ChangeSelection(AbstractGenre genre) {
		String id = genre.GetId();
		boolean bool_find = false;
		DataFeedGroup d=null;
		
		try {
			DataFeed feed=Loader.Self().GetHandshake().GetCurrentFeed();
			d = Loader.Self().GetHandshake().GetFeedGroup(feed);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		for (UiGenreListItem i : list_uiGenreListItem) {
			if (i.GetId().equals(id)) {
				i.SetSelected();
			} else
				i.SetUnSelected();
		}
		
		for (UiItemLeftmenu i : items_title) {
			if(d!=null&&d.title.equals(i.id)) {
				bool_find=true;
				i.SetSelected();
			} else {
				i.SetUnselected();
			}
		}
		
		return bool_find;
	}

	/**
	 * Acts only when mLastGenre is non-null and is not the same object as the current genre. If no
	 * row text matches the upper-cased name and the genre is neither settings nor favourites, the
	 * first feed row is clicked, which selects that feed through its listener.
	 */
	public void ResetList(AbstractGenre mLastGenre) {
		if ((mLastGenre != Vova.GenresData.GetCurrentGenre())
				&& mLastGenre != null) {
			String name = mLastGenre.GetName();
			boolean b_find = false;
			for (UiGenreListItem i : list_uiGenreListItem)
				if (i.GetText().equals(name.toUpperCase())) {
					i.SetSelected();
					b_find = true;
				} else
					i.SetUnSelected();

			if (!b_find && !name.equals(GenreSettings.NAME)
					&& !name.equals(GenreFav.NAME)
					&& list_uiGenreListItem.size() > 0)
				list_uiGenreListItem.get(0).performClick();

		}
	}

	/**
	 * Fires the first feed row's click listener; does nothing when there are no rows.
	 */
	public void ClickFirst() {
		if (list_uiGenreListItem != null && list_uiGenreListItem.size() > 0)
			list_uiGenreListItem.get(0).performClick();

	}

}
