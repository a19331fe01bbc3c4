/*
 * Exercises the home-screen widget through Robolectric's AppWidgetManager shadow against the local
 * news server. updatedWidget creates a widget, sends the update broadcast and runs the
 * UpdateService that the broadcast starts. rowTitle then reads a row through WidgetService's view
 * factory. articles fetches the server's JSON directly, so each expected title comes from the same
 * data the widget loaded. Click, settings and arrow actions are further broadcasts to
 * WidgetProvider that carry the widget id. Before each test, the static feedTitles and the stored
 * widget loader are reset.
 */
package ru.belrolia.reader4.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import newsapi.NewsApiServer;
import ru.belrolia.reader.AppHost;
import ru.belrolia.reader.R;
import ru.belrolia.reader4.activity.ArticleActivity;
import ru.belrolia.reader4.activity.DialogWidgetActivity;
import ru.belrolia.reader4.pref.TinyDbWrap;
import ru.belrolia.reader4.util.AppInitializer;

/**
 * The older home-screen widget against the stand-in news server: an update fills its list with
 * the first feed's titles and a tapped row opens the article; its settings button offers the
 * feeds and a picked one fills the list with that feed's titles.
 */
@RunWith(RobolectricTestRunner.class)
public class OldWidgetTest {
    private NewsApiServer server;
    /**
     * The Robolectric application shared by the widget manager shadow, the broadcasts and the
     * services below.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** A fresh install: no feed chosen for a widget, neither in the process nor stored. */
    @Before
    public void freshInstall() {
        WidgetProvider.feedTitles = null;
        // initialize runs only when AppInitializer reports it has not run yet;
        // TinyDbWrap.getInstance is used on the next line.
        if (!AppInitializer.isInitialized()) AppInitializer.initialize();
        TinyDbWrap.getInstance().clearLoaderWidget();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
        System.clearProperty("newsapi.url");
    }

    @Test
    public void updateFillsTheListWithTheFeedsTitlesAndATapOpensTheArticle() throws Exception {
        server = AppHost.startServer();
        final int id = updatedWidget();

        // Once the service has run, the view installed for this id must contain the list.
        assertNotNull(shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id).findViewById(R.id.listview));
        // limit=1 asks the server for only the newest article of the default issuer, whose title
        // must appear in row 0.
        final JsonArray latest = articles("limit=1");
        assertEquals(latest.get(0).getAsJsonObject().get("title").getAsString(), rowTitle(id, 0));

        final Intent tap = new Intent("ru.belrolia.reader.APPWIDGET_CLICK").setClass(app, WidgetProvider.class);
        tap.putExtra("id", id);
        tap.putExtra("article_id", latest.get(0).getAsJsonObject().get("id").getAsString());
        app.sendBroadcast(tap);
        AppHost.settle(200);
        final Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(latest.get(0).getAsJsonObject().get("id").getAsString(), opened.getStringExtra("widget_article_id"));

        // The app has loaded no feed: the article is fetched by its id and shown.
        final ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, opened).setup().get();
        AppHost.settle(3000);
        assertTrue(AppHost.visibleTexts(article).contains(latest.get(0).getAsJsonObject().get("title").getAsString()));
    }

    @Test
    public void settingsOfferTheFeedsAndAPickedFeedFillsTheList() throws Exception {
        server = AppHost.startServer();
        final int id = updatedWidget();

        final Intent settings = new Intent("ru.belrolia.reader.APPWIDGET_SETTING").setClass(app, WidgetProvider.class);
        settings.putExtra("id", id);
        app.sendBroadcast(settings);
        AppHost.settle(2000);
        final Intent dialogIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(DialogWidgetActivity.class.getName(), dialogIntent.getComponent().getClassName());
        Robolectric.buildActivity(DialogWidgetActivity.class, dialogIntent).setup();
        final AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Row 0 must be the default feed. World is searched for rather than taken by index, so
        // only row 0's position is fixed.
        assertEquals("News of the day", dialog.getListView().getAdapter().getItem(0));
        int world = -1;
        for (int i = 0; i < dialog.getListView().getCount(); i++) {
            if ("World".equals(dialog.getListView().getAdapter().getItem(i))) world = i;
        }
        // Greater than zero means World was found and is not the already shown first entry.
        assertTrue(world > 0);
        shadowOf(dialog).clickOnItem(world);
        // A long settle, since the chosen feed's articles are loaded from the server before the
        // list is read.
        AppHost.settle(5000);

        // The expected title comes from the same server limited to the world list, so row 0 must
        // now be that list's newest article.
        assertEquals(articles("lists=world&limit=1").get(0).getAsJsonObject().get("title").getAsString(), rowTitle(id, 0));
    }

    @Test
    public void anArrowKeepsTheListsTitles() throws Exception {
        server = AppHost.startServer();
        final int id = updatedWidget();
        // Captured before the arrow broadcast so the comparison spans it.
        final String first = rowTitle(id, 0);

        final Intent right = new Intent("ru.belrolia.reader.APPWIDGET_RIGHT").setClass(app, WidgetProvider.class);
        right.putExtra("id", id);
        app.sendBroadcast(right);
        AppHost.settle(500);

        assertEquals(first, rowTitle(id, 0));
    }

    /** A widget placed on the home screen and updated by the system, which starts its service. */
    private int updatedWidget() {
        // createWidget binds a new id to WidgetProvider with w_progress as its starting layout.
        final int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(WidgetProvider.class, R.layout.w_progress);
        final Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, WidgetProvider.class);
        update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id});
        app.sendBroadcast(update);
        AppHost.settle(200);
        // The update broadcast must have requested UpdateService. Robolectric only records that
        // request, so the service is built and started by hand on the next lines.
        final Intent service = shadowOf(app).getNextStartedService();
        assertEquals(WidgetProvider.UpdateService.class.getName(), service.getComponent().getClassName());
        // Flags 0 and start id 1, as for a first start.
        Robolectric.buildService(WidgetProvider.UpdateService.class, service).create().startCommand(0, 1);
        AppHost.settle(5000);
        return id;
    }

    private String rowTitle(int id, int position) {
        // The adapter intent names the widget so the factory builds the rows of that widget's
        // list.
        final Intent adapter = new Intent(app, WidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        final RemoteViewsService.RemoteViewsFactory rows = Robolectric.setupService(WidgetService.class).onGetViewFactory(adapter);
        assertTrue(rows.getCount() > position);
        // The row's RemoteViews are inflated into a throwaway FrameLayout parent so the title
        // TextView can be read.
        return ((TextView) rows.getViewAt(position).apply(app, new FrameLayout(app)).findViewById(R.id.title)).getText().toString();
    }

    private JsonArray articles(String query) throws Exception {
        // issuer=rian is always sent, and the caller's query follows it; only the response's
        // "articles" array is returned.
        try (InputStream in = new URL(server.getBaseUrl() + "/articles?issuer=rian&" + query).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("articles");
        }
    }
}
