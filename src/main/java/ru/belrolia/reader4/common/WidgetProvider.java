/*
 * Runs a home-screen app widget that lists articles from a chosen feed and lets the user refresh
 * it, page through it, open an article, or open a settings dialog. The provider's onUpdate and
 * onReceive start UpdateService, which registers broadcast receivers for the custom actions and
 * refreshes every placed widget id. Each refresh pushes a progress layout, resolves the widget's
 * feed title, downloads that feed's articles and their images on background tasks, then renders a
 * list layout through AppWidgetManager. Static maps keyed by widget id hold each widget's
 * articles, bitmaps, feed id, feed title and page position, and the provider, the service and the
 * receivers all share them. Views can only be pushed after the service's onStart has set
 * UpdateService.context.
 */
package ru.belrolia.reader4.common;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Scanner;

import de.greenrobot.event.EventBus;
import ru.belrolia.reader.R;
import ru.belrolia.reader4.OldApiEngineHelper;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.activity.ArticleActivity;
import ru.belrolia.reader4.activity.DialogWidgetActivity;
import ru.belrolia.reader4.data.DataWidget;
import ru.belrolia.reader4.data.article.Article;
import ru.belrolia.reader4.data.article.Articles;
import ru.belrolia.reader4.data.article.ExtraData;
import ru.belrolia.reader4.data.article.ExtraDataDeserializer;
import ru.belrolia.reader4.data.handshake.Feed;
import ru.belrolia.reader4.data.handshake.Hs;
import ru.belrolia.reader4.event.activitymain.DoFinish;
import ru.belrolia.reader4.loader.LoaderWidget;
import ru.belrolia.reader4.pref.TinyDbWrap;
import ru.belrolia.reader4.relap.RelapUserAgent;
import ru.belrolia.reader4.util.AppInitializer;
import ru.belrolia.reader4.util.ArticleMerger;
import ru.belrolia.reader4.util.DeviceUtils;
import ru.belrolia.reader4.util.ErrorLogger;
import ru.belrolia.reader4.util.FeedListHelper;
import ru.belrolia.reader4.util.FeedUrls;
import ru.belrolia.reader4.util.LogUtils;
import ru.belrolia.reader4.util.ThreadHelper;
import com.TypefaceProvider;
import ru.belrolia.reader4.util.imageloader.ArticleImageConfig;
import ru.belrolia.reader4.util.imageloader.ImageLoaderConfigStorage;

public class WidgetProvider extends AppWidgetProvider {
    public static boolean enabled = true;
    /**
     * Built lazily, once, by getImageConfig and reused for every image URL lookup.
     */
    private static ArticleImageConfig imageConfig;
    /**
     * Overwritten with the full set of placed ids each time onDeleted, onUpdate, renderWidget or
     * refreshAllWidgets queries AppWidgetManager.
     */
    static int[] appWidgetIds = new int[0];
    static Context context;
    static LoaderWidget loader;
    /**
     * Copied from AppContext in refreshWidget; renderWidget reads this copy, not AppContext's, to
     * map titles to feed ids.
     */
    public static Hs handshake;
    /**
     * Stays null until the first refresh rebuilds it from the persisted LoaderWidget data; reads
     * and writes hold the WidgetProvider class lock.
     */
    static HashMap<Integer, String> feedTitles;
    /**
     * The ComponentName returned by startService; isServiceRunning matches running services
     * against its class name, so it reports false until a start has been recorded here.
     */
    static ComponentName serviceName = null;
    /**
     * For each widget id, one bitmap per article, in the same order as the list in
     * articlesByWidget.
     */
    static HashMap<Integer, ArrayList<Bitmap>> bitmapsByWidget = new HashMap<>();

    static HashMap<Integer, ArrayList<Article>> articlesByWidget = new HashMap<>();

    static HashMap<Integer, String> feedIds = new HashMap<>();
    /**
     * Page index per widget, moved by the left and right receivers and kept within 0..4.
     */
    static HashMap<Integer, Integer> positions = new HashMap<>();

    /**
     * Scans the services that ActivityManager reports as running for one whose class name equals
     * serviceName's. It returns false when serviceName is still null, when nothing matches, or
     * when the lookup throws.
     */
    private static boolean isServiceRunning() {
        try {
            if (serviceName != null) {
                String className = serviceName.getClassName();
                ActivityManager manager = (ActivityManager)ReaderApp.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
                // Integer.MAX_VALUE asks for the whole list, so the match can't be cut off by a
                // limit.
                for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                    if (service.service.getClassName().equals(className)) {
                        LogUtils.logClass(WidgetProvider.class);
                        return true;
                    }
                }

            } else {
                LogUtils.logClass(WidgetProvider.class);
                return false;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        LogUtils.logClass(WidgetProvider.class);
        return false;
    }

    @Override
    public void onDisabled(Context context) {
        LogUtils.logInstance(this);
        try {
            // Runs when the last instance of this widget is removed; stopping the service leads to
            // onDestroy, which unregisters its receivers.
            context.stopService(new Intent(context, WidgetProvider.UpdateService.class));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        try {
            LogUtils.logInstance(this);
            ComponentName thisWidget = new ComponentName(context, WidgetProvider.class);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // Re-reads the ids that remain instead of using the deleted ids passed in, so the
            // service is stopped only when no widget is left.
            WidgetProvider.appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            if (WidgetProvider.appWidgetIds == null || WidgetProvider.appWidgetIds.length == 0) {
                try {
                    context.stopService(new Intent(context, WidgetProvider.UpdateService.class));
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        super.onDeleted(context, appWidgetIds);
    }

    static boolean isHoneycombOrNewer() {
        // API level 11 is Honeycomb, so this is true from 11 up. True selects the
        // collection-backed list layout and a click template; false selects fixed item views and
        // arrow buttons.
        return Build.VERSION.SDK_INT > 10;
    }

    /**
     * A long-lived service that owns the static receivers for the custom widget actions, plus the
     * refresh and render logic they call.
     */
    public static class UpdateService extends Service {
        static BroadcastReceiver updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Without an id extra the id is -1.
                final int id = intent.getIntExtra("id", -1);
                refreshWidget(id);
                // The position goes back to 0 right after the refresh is queued, so the reloaded
                // list starts at its first page.
                setPosition(id, 0);
            }
        };
        /**
         * Set to the service itself in onStart. pushViews, bindClicks and renderWidget use it, and
         * refreshWidget returns early while it is null.
         */
        static Context context;
        static BroadcastReceiver leftReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final int id = intent.getIntExtra("id", -1);
                int position = getPosition(id);
                // Clamped at the low end: position 0 stays 0, and 3 becomes 2.
                setPosition(id, position != 0 ? position - 1 : position);
                ArrayList<Article> articles = getArticles(id);
                final ArrayList<Bitmap> bitmaps = getBitmaps(id);
                // Re-renders from the cached articles and bitmaps without network access. Handing
                // the same lists back is harmless, because setArticles and setBitmaps clear an old
                // list only when the new one is a different object. With nothing cached,
                // renderWidget falls back to showErrorState.
                renderWidget(articles, id, bitmaps);
            }
        };
        static BroadcastReceiver rightReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final int id = intent.getIntExtra("id", -1);
                int position = getPosition(id);
                // Clamped at 4, so positions stay within 0..4: 4 stays 4, and 2 becomes 3.
                setPosition(id, position != 4 ? position + 1 : position);
                ArrayList<Article> articles = getArticles(id);
                final ArrayList<Bitmap> bitmaps = getBitmaps(id);
                renderWidget(articles, id, bitmaps);
            }
        };
        static BroadcastReceiver clickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts without an article_id extra are ignored.
                if (intent.getStringExtra("article_id") != null) {
                    Intent aIntent = new Intent(context, ArticleActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("widget_article_id", intent.getStringExtra("article_id"));
                    if (intent.hasExtra("feed_id")) {
                        bundle.putString("feed_id", intent.getStringExtra("feed_id"));
                    }
                    bundle.putBoolean("new_data_type", true);
                    // Starting an activity from a receiver's non-activity context requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    aIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    aIntent.putExtras(bundle);
                    context.startActivity(aIntent);
                }
            }
        };
        static BroadcastReceiver settingReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final int id = intent.getIntExtra("id", -1);
                // The AppContext checks run on a background task; onResult then chooses between a
                // toast and the settings dialog, based on the failed flag and the id.
                ThreadHelper.runSerial("get loader for " + id, new ThreadHelper.Task() {
                    boolean failed = false;

                    @Override
                    public Object run() {

                        // Calls init first and start only if there is still no handshake; the task
                        // fails when neither produces one.
                        if (AppContext.getInstance() == null || AppContext.getInstance().handshake == null)
                            AppContext.init();
                        if (AppContext.getInstance() == null || AppContext.getInstance().handshake == null)
                            AppContext.start();

                        if (AppContext.getInstance() == null || (AppContext.getInstance() != null && AppContext.getInstance().handshake == null)) {
                            failed = true;
                            return null;
                        } else {
                            failed = false;
                        }

                        try {
                            // Three DoFinish events are posted before the dialog opens. A failure
                            // while posting is logged and does not set failed.
                            EventBus.getDefault().post(new DoFinish());
                            EventBus.getDefault().post(new ru.belrolia.reader4.event.activitystart.DoFinish());
                            EventBus.getDefault().post(new ru.belrolia.reader4.event.activitycontent.DoFinish());
                        } catch (Exception e) {
                            ErrorLogger.log(e);
                        }
                        return null;
                    }

                    @Override
                    public void onResult(ThreadHelper.ThreadStatus status, Object w) {
                        // An id of -1 means the broadcast carried no id extra, so the toast is
                        // shown instead of a dialog for an unknown widget.
                        if (failed || id == -1) {
                            Toast.makeText(ReaderApp.getInstance(), ReaderApp.getInstance().getResources().getString(R.string.widget_no_connect), Toast.LENGTH_SHORT).show();
                        } else {
                            Intent aIntent = new Intent(context, DialogWidgetActivity.class);
                            aIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            aIntent.putExtra("id", id);
                            context.startActivity(aIntent);
                        }
                    }
                });
            }
        };

        /**
         * True between onStart and onDestroy.
         */
        static boolean started = false;
        /**
         * Holds the ids that have a refresh in flight. refreshWidget skips a second refresh for
         * the same id until the task's onResult removes it.
         */
        static HashMap<Integer, Boolean> updatingWidgets = new HashMap<Integer, Boolean>();

        @Override
        public IBinder onBind(Intent arg0) {
            return null;
        }

        @Override
        public void onDestroy() {
            started = false;
            try {
                // All five calls share one try block, so an exception from one skips the
                // unregistering of the ones after it, and only the exception is logged.
                unregisterReceiver(updateReceiver);
                unregisterReceiver(leftReceiver);
                unregisterReceiver(rightReceiver);
                unregisterReceiver(settingReceiver);
                unregisterReceiver(clickReceiver);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            super.onDestroy();
        }

        @Override
        public void onStart(Intent intent, int startId) {
            // context is set before refreshAllWidgets runs, since refreshWidget returns at once
            // while context is null.
            context = this;
            started = true;
            try {
                registerReceiver(updateReceiver, new IntentFilter("ru.belrolia.reader.APPWIDGET_UPDATE"));
                registerReceiver(leftReceiver, new IntentFilter("ru.belrolia.reader.APPWIDGET_LEFT"));
                registerReceiver(rightReceiver, new IntentFilter("ru.belrolia.reader.APPWIDGET_RIGHT"));
                registerReceiver(settingReceiver, new IntentFilter("ru.belrolia.reader.APPWIDGET_SETTING"));
                registerReceiver(clickReceiver, new IntentFilter("ru.belrolia.reader.APPWIDGET_CLICK"));
            } catch (Exception e) {
                ErrorLogger.log(e);
            }

            // Every start of the service refreshes every placed widget.
            refreshAllWidgets();
            super.onStart(intent, startId);
        }

        private static void pushViews(int id, RemoteViews views) {
            try {
                // Errors are logged here, so a failed push never aborts the caller's render or
                // error path.
                AppWidgetManager.getInstance(context).updateAppWidget(id, views);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

        /**
         * Attaches a broadcast PendingIntent carrying the widget id to the header (refresh) and
         * the settings button. It also attaches either the two arrows and three fixed items, or
         * one click template for the list.
         */
        private static void bindClicks(RemoteViews views, int id, String feedTitle) {
            Intent intent = new Intent("ru.belrolia.reader.APPWIDGET_UPDATE");
            intent.putExtra("id", id);
            // PendingIntents that differ only in extras count as the same, so the widget id is
            // used as request code to keep each widget's intents apart. FLAG_CANCEL_CURRENT
            // replaces any earlier one, so the current extras are used.
            views.setOnClickPendingIntent(R.id.header, PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT));

            if (!isHoneycombOrNewer()) {
                    intent = new Intent("ru.belrolia.reader.APPWIDGET_LEFT");
                    intent.putExtra("id", id);
                    views.setOnClickPendingIntent(R.id.arrow_left, PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT));

                    intent = new Intent("ru.belrolia.reader.APPWIDGET_RIGHT");
                    intent.putExtra("id", id);
                views.setOnClickPendingIntent(R.id.arrow_right, PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT));

                    intent = new Intent("ru.belrolia.reader.APPWIDGET_CLICK");
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", 0);
                    bundle.putInt("id", id);
                    intent.putExtras(bundle);
                // The three item intents share an action and differ only in extras, so request
                // codes id+0, id+1 and id+2 keep them apart; for widget 7 they are 7, 8 and 9.
                views.setOnClickPendingIntent(R.id.item0, PendingIntent.getBroadcast(context, id+0, intent, PendingIntent.FLAG_CANCEL_CURRENT));

                    intent = new Intent("ru.belrolia.reader.APPWIDGET_CLICK");
                    bundle = new Bundle();
                    bundle.putInt("position", 1);
                    bundle.putInt("id", id);
                    intent.putExtras(bundle);
                views.setOnClickPendingIntent(R.id.item1, PendingIntent.getBroadcast(context, id+1, intent, PendingIntent.FLAG_CANCEL_CURRENT));

                    intent = new Intent("ru.belrolia.reader.APPWIDGET_CLICK");
                    bundle = new Bundle();
                    bundle.putInt("position", 2);
                    bundle.putInt("id", id);
                    intent.putExtras(bundle);
                views.setOnClickPendingIntent(R.id.item2, PendingIntent.getBroadcast(context, id+2, intent, PendingIntent.FLAG_CANCEL_CURRENT));

            } else {

                intent = new Intent("ru.belrolia.reader.APPWIDGET_CLICK");
                intent.putExtra("id", id);
                // One template serves the whole list; fill-in intents set on list rows are merged
                // into it when a row is tapped.
                views.setPendingIntentTemplate(R.id.listview, PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT));
            }

            intent = new Intent("ru.belrolia.reader.APPWIDGET_SETTING");
            intent.putExtra("id", id);
            if (!TextUtils.isEmpty(feedTitle)) {
                // The extra named feed_id carries the feed title here.
                intent.putExtra("feed_id", feedTitle);
            }
            // This uses the same request code as the header, but its action differs, so the two
            // PendingIntents stay separate.
            views.setOnClickPendingIntent(R.id.settings, PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT));

        }

        /**
         * Stores the articles and bitmaps for the widget, maps its feed title to a feed id, and on
         * Honeycomb or newer builds w_list, binds clicks, passes the views to
         * WidgetService.updateWidget and pushes them. It shows the error state when the articles
         * are null, when AppContext has no handshake, or when the widget has no feed title.
         */
        public static void renderWidget(ArrayList<Article> articles, int id, ArrayList<Bitmap> bitmaps) {
            RemoteViews views;
            try {
                ComponentName thisWidget = new ComponentName(context, WidgetProvider.class);
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

                if (AppContext.getInstance() == null)
                    AppContext.init();
                if (AppContext.getInstance() == null || AppContext.getInstance().handshake == null)
                    AppContext.start();
                String feedTitle = getFeedTitle(id);
                // A null list (failed load) means error, but an empty list passes on and is
                // stored.
                if (articles == null || AppContext.getInstance() == null || (AppContext.getInstance() != null && AppContext.getInstance().handshake == null) || feedTitle == null)
                {
                    showErrorState(id);
                    return;
                }

                setArticles(id, articles);
                setBitmaps(id, bitmaps);

                String feedId = null;
                // Reads the handshake copied into WidgetProvider.handshake by refreshWidget.
                ArrayList<Feed> feeds = FeedListHelper.getFeeds(handshake);
                if (!feeds.isEmpty()) {
                    for (Feed feed : feeds) {
                        // Titles are compared ignoring case, and the last matching feed wins: with
                        // feeds titled "News" and "news" and a title of "NEWS", the second feed's
                        // id is kept.
                        feedId = feedTitle.equalsIgnoreCase(feed.getTitle()) ? feed.getId() : feedId;
                    }
                    // A title that matches no feed leaves the widget's earlier feed id in place.
                    if (feedId != null) {
                        setFeedId(id, feedId);
                    }
                }

                if (isHoneycombOrNewer()) {
                    views = new RemoteViews(context.getPackageName(), R.layout.w_list);
                    bindClicks(views, id, feedTitle);
                    WidgetService.updateWidget(context, views, id);
                    pushViews(id, views);
                }
            } catch (Exception e) {
                // Exceptions are only printed, so the widget keeps whatever was last pushed.
                e.printStackTrace();
            }
        }


        /**
         * Pushes the progress layout at once, then resolves the feed and loads its articles on a
         * background task. Images load on a further parallel task whose result calls renderWidget.
         * The outer task's onResult shows the error state when it failed or was cancelled.
         */
        public static void refreshWidget(int id) {
            if (context == null)
                return;
            // A refresh already in flight for this id makes repeat calls no-ops until its onResult
            // clears the entry.
            if (updatingWidgets.containsKey(id))
                return;
            updatingWidgets.put(id, true);

            LogUtils.logClass(WidgetProvider.class);

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.w_progress);
            pushViews(id, views);

            ThreadHelper.runSerial("update widget " + id, new ThreadHelper.Task() {
                boolean failed = false;

                @Override
                public Object run() {

                    if (AppContext.getInstance() == null || AppContext.getInstance().handshake == null)
                        AppContext.init();
                    if (AppContext.getInstance() == null || AppContext.getInstance().handshake == null)
                        AppContext.start();

                    // Stays failed unless articles for a feed get requested below
                    failed = true;
                    if (AppContext.getInstance() == null || (AppContext.getInstance() != null && AppContext.getInstance().handshake == null)) {
                        failed = true;
                        LogUtils.logClass(WidgetProvider.class);
                        return null;
                    }

                    LogUtils.logClass(WidgetProvider.class);
                    // Fallback title, used when the first feed's title can't be read.
                    String feedTitle = "\u221a\u043b\u0430\u0432\u043d\u043e\u0435";
                    // The title map is built only once per process, from the persisted
                    // LoaderWidget entries, and under the class lock so that concurrent refreshes
                    // don't build it twice.
                    synchronized (WidgetProvider.class) {
                    if (WidgetProvider.feedTitles == null) {
                        WidgetProvider.feedTitles = new HashMap<Integer, String>();

                        try {
                            LoaderWidget loaders = TinyDbWrap.getInstance().getLoaderWidget();
                            if (loaders != null) {
                                ArrayList<DataWidget> data = loaders.getData();
                                if (data != null) {
                                    for (DataWidget w : data) {
                                        try {
                                            // An entry whose id doesn't parse as an int is logged
                                            // and skipped, and the remaining entries still load.
                                            WidgetProvider.feedTitles.put(Integer.parseInt(w.getId()), w.feed);
                                        } catch (Exception e) {
                                            ErrorLogger.log(e);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            ErrorLogger.log(e);
                        }
                    }
                    }

                    handshake = AppContext.getInstance().handshake;
                    if (handshake != null) {

                        final ArrayList<Feed> feeds = FeedListHelper.getFeeds(handshake);
                        // With an empty feed list nothing is loaded and failed stays true, so
                        // onResult shows the error state.
                        if (!feeds.isEmpty()) {

                            try {
                                // The widget's stored title wins; with none, the first feed's
                                // title becomes the default.
                                feedTitle = WidgetProvider.getFeedTitle(id);
                                if (feedTitle == null) {
                                    try {
                                        feedTitle = feeds.get(0).getTitle();
                                    } catch (Exception e) {
                                        feedTitle = "\u221a\u043b\u0430\u0432\u043d\u043e\u0435";
                                        e.printStackTrace();
                                    }
                                }
                                String feedId = null;
                                for (Feed feed : feeds) {
                                    feedId = feedTitle.equalsIgnoreCase(feed.getTitle()) ? feed.getId() : feedId;
                                }
                                if (feedId != null) {
                                    setFeedId(id, feedId);
                                }
                                // The resolved title goes into the in-memory map so later renders
                                // and the settings button see it; only setFeedTitle persists
                                // titles.
                                synchronized (WidgetProvider.class) {
                                    feedTitles.remove(id);
                                    feedTitles.put(id, feedTitle);
                                }
                            } catch (Exception e) {
                                ErrorLogger.log(e);
                            }

                            String feedId = null;
                            // This lookup compares titles case-sensitively, and when nothing
                            // matches, the first feed's id is loaded.
                            for (Feed feed : FeedListHelper.getFeeds(handshake)) {
                                feedId = feed.getTitle().equals(feedTitle) ? feed.getId() : feedId;
                            }
                            // Runs the network download on this background task; the result is
                            // null when nothing is cached and the download fails.
                            final ArrayList<Article> articles = loadArticles(TextUtils.isEmpty(feedId) ? feeds.get(0).getId() : feedId);
                            // The image task's onResult renders the widget. Meanwhile this outer
                            // task returns and clears updatingWidgets, so another refresh of this
                            // id may start before the render happens.
                            ThreadHelper.runParallel("get image", new ThreadHelper.Task() {
                                @Override
                                public Object run() {
                                    return loadArticleImages(articles);
                                }

                                @Override
                                public void onResult(ThreadHelper.ThreadStatus status, Object o) {
                                    final ArrayList<Bitmap> bitmaps = (ArrayList<Bitmap>) o;
                                    renderWidget(articles, id, bitmaps);
                                }
                            });

                            // failed turns false once the image task is queued, even when articles
                            // is null. Null articles then reach renderWidget, which shows the
                            // error state.
                            failed = false;

                        }
                    }
                    return null;
                }

                @Override
                public void onResult(ThreadHelper.ThreadStatus status, Object o) {
                    if (status == ThreadHelper.ThreadStatus.CANCEL || failed)
                        showErrorState(id);
                    // The id is removed on every outcome, so a later refresh of this widget is not
                    // blocked.
                    updatingWidgets.remove(id);
                }
            });
        }

        /**
         * Pushes an empty list (Honeycomb or newer) or the w_error layout with the progress view
         * hidden. Clicks are still bound, so tapping the header sends APPWIDGET_UPDATE and
         * retries.
         */
        public static void showErrorState(int id) {
            LogUtils.logClass(WidgetProvider.class);
            RemoteViews views;
            try {
                views = new RemoteViews(context.getPackageName(), isHoneycombOrNewer() ? R.layout.w_list : R.layout.w_error);
                // A null title just leaves the settings intent without its feed_id extra.
                bindClicks(views, id, getFeedTitle(id));
                if (!isHoneycombOrNewer())
                views.setViewVisibility(R.id.progress, View.INVISIBLE);
                pushViews(id, views);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

        public static void refreshAllWidgets() {
            try {
                ComponentName widget = new ComponentName(ReaderApp.getInstance(), WidgetProvider.class);
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ReaderApp.getInstance());
                // Uses the application instance, so it can query ids before any widget context is
                // stored; with no widgets placed it returns without work.
                appWidgetIds = appWidgetManager.getAppWidgetIds(widget);

                if (appWidgetIds == null || appWidgetIds.length == 0) {
                    return;
                }
                for (int i = 0; i < appWidgetIds.length; i++) {
                    refreshWidget(appWidgetIds[i]);
                }

            } catch (Exception e) {
                ErrorLogger.log(e);
            }


        }

    }

    public static void setPosition(int id, Integer position) {
        try {
            // A null position is stored as 0.
            if (position == null)
                position = 0;
            positions.remove(id);
            positions.put(id, position);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public static Integer getPosition(Integer id) {
        // An unknown id yields 0, the first page.
        Integer position = 0;
        try {
            position = positions.get(id);
            if (position == null)
                position = 0;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return position;
    }

    public static void setBitmaps(int id, ArrayList<Bitmap> bitmaps) {
        try {
            // Null becomes an empty list, so getBitmaps returns non-null for any id that has been
            // set. The old list is cleared only when a different list replaces it, and the
            // identity check protects a list that is stored again.
            if (bitmaps == null)
                bitmaps = new ArrayList<Bitmap>();
            ArrayList<Bitmap> oldBitmaps = bitmapsByWidget.remove(id);
            if (oldBitmaps != null && oldBitmaps != bitmaps && !oldBitmaps.isEmpty()) {
                oldBitmaps.clear();
            }
            bitmapsByWidget.put(id, bitmaps);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Returns null for an id that was never set.
     */
    public static ArrayList<Bitmap> getBitmaps(int id) {
        ArrayList<Bitmap> bitmaps = null;
        try {
            bitmaps = bitmapsByWidget.get(id);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return bitmaps;
    }

    /**
     * Same replace-and-clear rule as setBitmaps, applied to the article lists.
     */
    public static void setArticles(int id, ArrayList<Article> articles) {
        try {
            if (articles == null)
                articles = new ArrayList<Article>();
            ArrayList<Article> oldArticles = articlesByWidget.remove(id);
            if (oldArticles != null && oldArticles != articles && !oldArticles.isEmpty()) {
                oldArticles.clear();
            }
            articlesByWidget.put(id, articles);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public static ArrayList<Article> getArticles(int id) {
        ArrayList<Article> articles = null;
        try {
            articles = articlesByWidget.get(id);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return articles;
    }

    public static void setFeedId(int id, String feedId) {
        try {
            // Holds the same class lock as the title map, because background refresh tasks call
            // this.
            synchronized (WidgetProvider.class) {
                feedIds.remove(id);
                feedIds.put(id, feedId);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public static String getFeedId(int id) {
        String feedId = null;
        try {
            synchronized (WidgetProvider.class) {
                feedId = feedIds.get(id);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return feedId;
    }

    /**
     * Delegates for callers outside this class; both go through UpdateService and need its context
     * set.
     */
    public static void updateAllWidgets() {
        UpdateService.refreshAllWidgets();
    }

    public static void updateWidget(int id) {
        UpdateService.refreshWidget(id);
    }

    /**
     * Updates the in-memory title, then records it in the LoaderWidget from getLoaderWidget and
     * saves that to TinyDbWrap, where the rebuild in refreshWidget reads it in a later process.
     */
    public static void setFeedTitle(int id, final String feedTitle) {
        try {
            synchronized (WidgetProvider.class) {
                feedTitles.remove(id);
                feedTitles.put(id, feedTitle);
            }

            getLoaderWidget().addData(new DataWidget() {
                {
                    setId(String.valueOf(id));
                    feed = feedTitle;
                }
            });

            TinyDbWrap.getInstance().saveLoaderWidget(getLoaderWidget());
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Returns null for an unknown id, and also while the map is still null, because the exception
     * that raises is caught.
     */
    public static String getFeedTitle(int id) {
        String feedTitle = null;
        try {
            synchronized (WidgetProvider.class) {
                feedTitle = feedTitles.get(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return feedTitle;
    }

    /**
     * Returns one bitmap per article, in order. Articles with enclosures get an image loaded
     * synchronously; the rest, and failed loads, get the empty bitmap from DeviceUtils. For three
     * articles where only the second lacks enclosures, the result is image, default, image.
     */
    public static ArrayList<Bitmap> loadArticleImages(ArrayList<Article> articles) {

        Bitmap defaultBmp = null;
        try {
            defaultBmp = DeviceUtils.getEmptyBitmap();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        try {

            for (Article article : articles) {
                if (article.getEnclosures() != null && article.getEnclosures().size() > 0) {
                    // An article with no image URL passes an empty string to the loader.
                    Bitmap imageBmp = ImageLoader.getInstance().loadImageSync(article == null || FeedUrls.getImageUrl(article, getImageConfig()) == null ? "" : FeedUrls.getImageUrl(article, getImageConfig()), ImageLoaderConfigStorage.getInstance().getConfigItemListArticleImage());
                    if (imageBmp == null) imageBmp = defaultBmp;
                    bitmaps.add(imageBmp);
                } else {
                    bitmaps.add(defaultBmp);
                }
            }

        } catch (Exception e) {
            // On any exception, including a null article list, the partial result is dropped and
            // fifteen default bitmaps are returned instead.
            e.printStackTrace();
            bitmaps = new ArrayList<>();
            for (int i = 0; i < 15; i++) {
                bitmaps.add(defaultBmp);
            }
        }

        return bitmaps;
    }

    private static ArticleImageConfig getImageConfig() {
        if (imageConfig == null) {
            // Width and height both come from the widget_small_image_size dimension, converted to
            // whole pixels by the int cast.
            int mImageSize = (int) ReaderApp.getInstance().getResources().getDimension(R.dimen.widget_small_image_size);
            imageConfig = new ArticleImageConfig(mImageSize, mImageSize, 1);
        }
        return imageConfig;
    }

    /**
     * Returns the feed's cached articles, replaced by freshly downloaded ones when the download
     * parses. It proceeds only for a feed found in the handshake that has blocks or a non-empty
     * id. On a merge path with a cache and article categories, the download is merged into the
     * cache and saved. On any failure the cached copy, or null, is returned.
     */
    static ArrayList<Article> loadArticles(String feedId) {
        ArrayList<Article> result = null;
        Feed feed = AppContext.getInstance().handshake.GetFeed(feedId);
        if (feed != null && ((feed.getBlocks() != null && !feed.getBlocks().isEmpty()) || !TextUtils.isEmpty(feed.getId()))) {
            Articles articles = TinyDbWrap.getInstance().getArticles(feedId);
            // The second argument is true when nothing is cached for this feed.
            String result_path = FeedUrls.getFeedPath(feedId, articles == null);
            if (articles != null && articles.getArticles() != null && !articles.getArticles().isEmpty()) {
                // The cached list is copied, so when setArticles later clears a replaced list, the
                // cached Articles object keeps its own.
                result = new ArrayList<Article>(articles.getArticles());
            }
            Articles new_articles = null;
            if (result_path != null) {
                URL artp = FeedUrls.toUrl(result_path);
                if (artp != null) {
                    Gson gson = new GsonBuilder()
                            .registerTypeAdapter(ExtraData.class, new ExtraDataDeserializer())
                            .setPrettyPrinting()
                            .create();
                    try {
                        final String str = downloadString(artp);
                        // downloadString returns null on failure, and Gson returns null for a null
                        // string, so the cached result stays in place.
                        new_articles = gson.fromJson(str, Articles.class);

                        if (new_articles != null) {

                            new_articles.setFeedId(feedId);
                            long start_date = System.currentTimeMillis();
                            if (FeedUrls.isMergePath(result_path) && articles != null && feed.getArticleCategories() != null) {
                                new_articles = ArticleMerger.merge(feed.getArticleCategories(), articles, new_articles);
                                new_articles.setAllowingNextLoading(articles.isAllowingNextLoading());
                                new_articles.setResultMode(10);
                                TinyDbWrap.getInstance().saveArticles(feedId, new_articles);
                            }

                            // Outside the merge branch the downloaded list replaces the cache in
                            // the result but is not saved here.
                            result = new_articles.getArticles();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    private static LoaderWidget getLoaderWidget() {
        // Created empty on first use and kept for the life of the process; setFeedTitle adds
        // entries to it and saves it.
        if (loader == null) {
            loader = new LoaderWidget();
        }
        return loader;
    }

    /**
     * Issues a GET with 40-second connect and read timeouts and a custom User-Agent. It returns
     * the whole body on HTTP 200, an empty string for an empty body, and null for a null URL, any
     * other status or any exception.
     */
    @Nullable
    private static String downloadString(@Nullable URL bitmapUrl) {
        String result = null;
        InputStream in = null;
        if (bitmapUrl != null) {
            HttpURLConnection con = null;
            try {
                con = (HttpURLConnection) bitmapUrl.openConnection();
                con.setConnectTimeout(40000);
                con.setReadTimeout(40000);
                con.setRequestMethod("GET");
                con.setRequestProperty("User-Agent", RelapUserAgent.buildUserAgent(OldApiEngineHelper.getInstance().getUserAgent(ReaderApp.getInstance())));
                in = con.getInputStream();

                final int responseCode = con.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // The \A delimiter matches only at the start of input, so next() returns the
                    // entire stream as one token.
                    Scanner s = new Scanner(in).useDelimiter("\\A");
                    result = s.hasNext() ? s.next() : "";
                }

            } catch (Exception e) {
            } finally {
                if (con != null) {
                    // The stream is set only after the connection exists, so closing both inside
                    // the con check covers every case where they were opened.
                    if (in != null) try {
                        in.close();
                    } catch (Exception e) {
                    }
                    try {
                        con.disconnect();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return result;
    }

    /**
     * Draws the text, uppercased, in white at 24 px with the provider's typeface onto a
     * transparent 250x26 bitmap. The baseline at y=24 leaves 2 px for descenders, and text wider
     * than 250 px is clipped.
     */
    public static Bitmap getBitmap(String viewText) {
        Bitmap myBitmap = Bitmap.createBitmap(250, 26, Bitmap.Config.ARGB_8888);
        Canvas myCanvas = new Canvas(myBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        Typeface tt = TypefaceProvider.getTypeface();
        paint.setTypeface(tt);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextSize(24);
        myCanvas.drawText(viewText.toUpperCase(), 0, 24, paint);
        return myBitmap;
    }

    @Override
    public void onReceive(Context context, Intent intent) {


        // A widget broadcast can arrive before the app has been initialized, so initialization is
        // done here first.
        if (!AppInitializer.isInitialized())
            AppInitializer.initialize();

        try {

            LogUtils.logInstance(this);
            // Only custom actions are handled here, and only when the service isn't running. The
            // service is started, and the broadcast goes straight to the matching static receiver,
            // because the service's registered receivers can't catch this one.
            if (!intent.getAction().contains("android.appwidget.action") && !isServiceRunning()) {
                try {
                    // The returned ComponentName is recorded so isServiceRunning can find the
                    // service next time.
                    serviceName = context.startService(new Intent(context, UpdateService.class));
                    if (intent.getAction().equals("ru.belrolia.reader.APPWIDGET_SETTING")) {
                        UpdateService.settingReceiver.onReceive(context, intent);
                    } else if (intent.getAction().equals("ru.belrolia.reader.APPWIDGET_UPDATE")) {
                        UpdateService.updateReceiver.onReceive(context, intent);
                    } else if (intent.getAction().equals("ru.belrolia.reader.APPWIDGET_LEFT")) {
                        UpdateService.leftReceiver.onReceive(context, intent);
                    } else if (intent.getAction().equals("ru.belrolia.reader.APPWIDGET_RIGHT")) {
                        UpdateService.rightReceiver.onReceive(context, intent);
                    } else if (intent.getAction().equals("ru.belrolia.reader.APPWIDGET_CLICK")) {
                        UpdateService.clickReceiver.onReceive(context, intent);
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // The base class dispatches the standard widget actions to onUpdate, onDeleted, onEnabled
        // and onDisabled.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        // setFollowRedirects is process-wide, so this also makes downloadString follow redirects.
        if (!HttpURLConnection.getFollowRedirects()) {
            HttpURLConnection.setFollowRedirects(true);
        }

        if (!AppInitializer.isInitialized())
            AppInitializer.initialize();

        try {
            // The first update after launch is deferred by 5000 ms on the main looper and returns
            // without calling super. The repeated call sees justLaunched false and takes the
            // normal path.
            if (ReaderApp.justLaunched) {
                ReaderApp.justLaunched = false;
                new Handler(ReaderApp.getInstance().getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onUpdate(context, appWidgetManager, appWidgetIds);
                    }
                }, 5000);
                return;
            } else {
                LogUtils.logInstance(this);
                WidgetProvider.context = context;
                WidgetProvider.appWidgetIds = appWidgetIds;
                ComponentName thisWidget = new ComponentName(context, WidgetProvider.class);
                AppWidgetManager appWidgetManager2 = AppWidgetManager.getInstance(context);
                // The ids passed in are replaced by the full current set from AppWidgetManager.
                WidgetProvider.appWidgetIds = appWidgetManager2.getAppWidgetIds(thisWidget);
                if (WidgetProvider.appWidgetIds == null || WidgetProvider.appWidgetIds.length == 0) {
                    try {
                        // With no widgets left the service is stopped; otherwise starting it makes
                        // onStart refresh every widget.
                        context.stopService(new Intent(context, WidgetProvider.UpdateService.class));
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                    return;
                } else {
                    serviceName = context.startService(new Intent(context, WidgetProvider.UpdateService.class));
                }
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
