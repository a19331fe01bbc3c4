package ru.belrolia.reader3.common;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import java.util.ArrayList;

import rianvova.AbstractGenre;
import rianvova.ReaderApplication;
import rianvova.Vova;

import ru.belrolia.reader.R;
import ru.belrolia.reader3.data.DataArticle;

/**
 * The home-screen widget of the oldest version: each widget shows the loaded articles of one feed
 * (chosen by title in ActivityDialogWidget); WidgetService fills its list.
 */
public class WidgetProvider extends AppWidgetProvider {
	/** Set while the list screen changes the data; the widgets are refreshed when it is cleared. */
	public static boolean IsUpdateActivityMain = false;

	public static class UpdateService {
		public static void Update() {
			WidgetProvider.Update();
		}
	}

	static SharedPreferences Preferences() {
		return ReaderApplication.Self().getSharedPreferences("reader3_widgets", Context.MODE_PRIVATE);
	}

	/** The title of the feed widget aId shows ("" for the first feed). */
	public static String feed(int aId) {
		return Preferences().getString("feed" + aId, "");
	}

	public static void setFeed(int aId, String aTitle) {
		Preferences().edit().putString("feed" + aId, aTitle).commit();
	}

	static AbstractGenre Genre(int aId) {
		AbstractGenre g = Vova.GenresData.GetGenre(feed(aId));
		if (g == null && Vova.GenresData.List().size() > 0)
			g = Vova.GenresData.List().get(0);
		return g;
	}

	@SuppressWarnings("unchecked")
	public static ArrayList<DataArticle> getArticles(int aId) {
		AbstractGenre g = Genre(aId);
		return g == null ? new ArrayList<DataArticle>() : new ArrayList<DataArticle>(g.GetDatas());
	}

	/** The articles' title pictures as far as they are loaded (null where not). */
	public static ArrayList<Bitmap> getBitmaps(int aId) {
		ArrayList<Bitmap> result = new ArrayList<Bitmap>();
		for (DataArticle a : getArticles(aId))
			result.add(a.getMain() == null ? null : Vova.ImageHelper.getBitmapFromMemCache(a.getMain().id));
		return result;
	}

	/** The feed's icon; none is shipped, so the widget keeps its own. */
	public static Bitmap getBitmap(String aFeed) {
		return null;
	}

	public static void Update() {
		Context c = ReaderApplication.Self();
		for (int id : AppWidgetManager.getInstance(c).getAppWidgetIds(new ComponentName(c, WidgetProvider.class)))
			Update(id);
	}

	public static void Update(int aId) {
		Context c = ReaderApplication.Self();
		RemoteViews views = new RemoteViews(c.getPackageName(), R.layout.widget_item);
		WidgetService.View(c, views, aId, getArticles(aId), getBitmaps(aId));
		AppWidgetManager m = AppWidgetManager.getInstance(c);
		try {
			m.updateAppWidget(aId, views);
			m.notifyAppWidgetViewDataChanged(aId, R.id.listview_widget);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	/** Updates this provider's widgets (an update broadcast may name another provider's ids). */
	@Override
	public void onUpdate(Context context, AppWidgetManager manager, int[] ids) {
		Update();
	}
}
