/*
 * Shows a themed single-choice dialog of the app's feeds and binds the chosen one to the widget
 * whose id came in the intent. Picking an item stores the feed title and id through
 * WidgetProvider, asks it to update that widget and closes the activity. Cancelling or any setup
 * error also closes it, and it finishes early when the data source is missing or there are no
 * feeds.
 */
package ru.belrolia.reader4.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.R;
import android.view.ContextThemeWrapper;

import java.util.ArrayList;

import ru.belrolia.reader4.common.WidgetProvider;
import ru.belrolia.reader4.common.AppContext;
import ru.belrolia.reader4.data.handshake.Feed;
import ru.belrolia.reader4.pref.TinyDbWrap;
import ru.belrolia.reader4.util.FeedListHelper;
import ru.belrolia.reader4.util.Analytics;

public class DialogWidgetActivity extends Activity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(AppContext.getInstance() == null || AppContext.getInstance().dataSource == null) {
			finish();
			return;
		}

		//Load feeds
		final ArrayList<Feed> feeds = FeedListHelper.getFeeds(AppContext.getInstance().dataSource);
		if (feeds.isEmpty()) {
			finish();
			return;
		}

		try {
			int theme;
			if(TinyDbWrap.getInstance().isBlackScreen()) {
				theme = R.style.Base_Theme_AppCompat;
			}
			else {
				theme = R.style.Base_Theme_AppCompat_Light;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, theme));
			builder.setTitle("");

			//Get current widget id
			final int id_widget = getIntent().getIntExtra("id", 0);

			//Render feeds for current widget
			final String[] titles = new String[feeds.size()];
			// Preselects the feed whose title matches the one stored for this widget. With
			// duplicate titles the last match wins; with no match the first feed is checked.
			int checkedItem = 0;
			for (int i = 0; i < feeds.size(); i++) {
				titles[i] = feeds.get(i).getTitle();

				if (WidgetProvider.getFeedTitle(id_widget).equals(titles[i])) {
					checkedItem = i;
				}
			}
			builder.setSingleChoiceItems(titles, checkedItem, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					WidgetProvider.setFeedTitle(id_widget, titles[which]);
					WidgetProvider.setFeedId(id_widget, feeds.get(which).getId());
					WidgetProvider.updateWidget(id_widget);

					try {
						dialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
					finish();
				}
			});
			builder.setOnCancelListener( new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(final DialogInterface dialog) {
					finish();
				}
			});

			builder.create().show();
		} catch (Exception e) {
			// Any error while building the dialog ends the activity, so it does not stay open
			// without a dialog.
			e.printStackTrace();
			finish();
			return;
		}

		// analytics
		Analytics.Tracker.getInstance().trackEvent("Menu", "widget", null, null, null, null);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
