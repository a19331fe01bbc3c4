package ru.belrolia.reader3.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import rianvova.ProjectRelations;

import ru.belrolia.reader.R;
import ru.belrolia.reader3.common.Style;
import ru.belrolia.reader3.data.DataHandshake;

/** The coloured strip at the top of the list: the feed's navigation bar colour, black with the black theme. */
public class UiBar extends RelativeLayout {
	DataHandshake.DataFeed feed;

	public UiBar(Context context) {
		this(context, null);
	}

	public UiBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMinimumHeight((int) (4 * getResources().getDisplayMetrics().density));
		Refresh();
	}

	/** Takes the style of aFeed (null: the default). */
	public void setRIA(DataHandshake.DataFeed aFeed) {
		feed = aFeed;
		Refresh();
	}

	public void Refresh() {
		Integer c = null;
		try {
			if (feed != null && feed.extra_data != null && feed.extra_data.style != null && feed.extra_data.style.navbar != null
					&& feed.extra_data.style.navbar.background != null)
				c = Style.GetColor(feed.extra_data.style.navbar.background.color);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setBackgroundColor(ProjectRelations.isBlackScreen() ? Color.BLACK : c != null ? c : getResources().getColor(R.color.main_genre_back));
	}
}
