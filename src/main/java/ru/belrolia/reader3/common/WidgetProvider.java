package ru.belrolia.reader3.common;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.RemoteViews;

import java.util.ArrayList;

import rianvova.AbstractGenre;
import rianvova.ReaderApplication;
import rianvova.ThreadTransanction;
import rianvova.Vova;

import ru.belrolia.reader.R;
import ru.belrolia.reader3.activity.ActivityDialogWidget;
import ru.belrolia.reader3.activity.ActivityOneArticle;
import ru.belrolia.reader3.data.DataArticle;

/**
 * The home-screen widget of the oldest version: each widget shows the loaded articles of one feed
 * (chosen by title in ActivityDialogWidget); WidgetService fills its list. A row opens its article,
 * the refresh button reloads the feed, the feed's picture opens the chooser.
 */
public class WidgetProvider extends AppWidgetProvider {
	/** Set while the list screen changes the data; the widgets are refreshed when it is cleared. */
	public static boolean IsUpdateActivityMain = false;
	static final String CLICK = "ru.belrolia.reader.APPWIDGET_CLICK", REFRESH = "ru.belrolia.reader.APPWIDGET_UPDATE", SETTING = "ru.belrolia.reader.APPWIDGET_SETTING";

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

	/** The feed's icon; none is shipped, so every feed shows the plain placeholder picture. */
	public static Bitmap getBitmap(String aFeed) {
		return BitmapFactory.decodeResource(ReaderApplication.Self().getResources(), R.drawable.widget_get_feeds);
	}

	public static void Update() {
		Context c = ReaderApplication.Self();
		for (int id : AppWidgetManager.getInstance(c).getAppWidgetIds(new ComponentName(c, WidgetProvider.class)))
			Update(id);
	}

	/** Shows widget aId; a feed with no articles in this process is loaded first. */
	public static void Update(int aId) {
		Show(aId);
		if (getArticles(aId).isEmpty())
			Load(aId, false, false);
	}

	/** aAction for widget aId, sent to this provider (mutable: a row fills in its position). */
	static PendingIntent Broadcast(Context c, String aAction, int aId) {
		Intent intent = new Intent(aAction, null, c, WidgetProvider.class).putExtra("id", aId);
		return PendingIntent.getBroadcast(c, aId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
	}

	/** Off the main thread: the handshake if this process has none, then the widget's feed through its genre (when asked or empty); then shows it and, if asked, the chooser. */
	static void Load(final int aId, final boolean aUpdate, final boolean aChoose) {
		ThreadTransanction.execute_http("widget " + aId, new ThreadTransanction.ThreadRunnable<Boolean>() {
			@Override
			public Boolean run() {
				if (Loader.Self() == null)
					Loader.StartMini();
				AbstractGenre g = Genre(aId);
				return g != null && (aUpdate || g.GetDatas().isEmpty()) && g.Update();
			}

			@Override
			public void result(ThreadTransanction.ThreadStatus aStatus, Boolean aResult) {
				Show(aId);
				Context c = ReaderApplication.Self();
				if (aChoose)
					c.startActivity(new Intent(c, ActivityDialogWidget.class).putExtra("id", aId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		});
	}

	/** Puts widget aId's views (rows, refresh button, feed picture with their taps) on the screen. */
	static void Show(int aId) {
		Context c = ReaderApplication.Self();
		RemoteViews views = new RemoteViews(c.getPackageName(), R.layout.reader3_widget);
		WidgetService.View(c, views, aId, getArticles(aId), getBitmaps(aId));
		views.setPendingIntentTemplate(R.id.listview_widget, Broadcast(c, CLICK, aId));
		views.setOnClickPendingIntent(R.id.button_widget_refresh, Broadcast(c, REFRESH, aId));
		views.setOnClickPendingIntent(R.id.image_widget_genre, Broadcast(c, SETTING, aId));
		AppWidgetManager m = AppWidgetManager.getInstance(c);
		try {
			m.updateAppWidget(aId, views);
			m.notifyAppWidgetViewDataChanged(aId, R.id.listview_widget);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	/** A row's tap opens its article in the article screen; refresh and the chooser load the feed first. */
	@Override
	public void onReceive(Context context, Intent intent) {
		int id = intent.getIntExtra("id", -1);
		if (CLICK.equals(intent.getAction())) {
			ArrayList<DataArticle> articles = getArticles(id);
			int position = intent.getIntExtra("position", 0);
			// rows left on the screen by a process that is gone have no articles behind them here
			if (position < articles.size())
				context.startActivity(new Intent(context, ActivityOneArticle.class).putExtra("link", "rme-rian://article?id=" + articles.get(position).id).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} else if (REFRESH.equals(intent.getAction()) || SETTING.equals(intent.getAction()))
			Load(id, REFRESH.equals(intent.getAction()), SETTING.equals(intent.getAction()));
		else
			super.onReceive(context, intent);
	}

	/** Updates this provider's widgets (an update broadcast may name another provider's ids). */
	@Override
	public void onUpdate(Context context, AppWidgetManager manager, int[] ids) {
		Update();
	}
}
