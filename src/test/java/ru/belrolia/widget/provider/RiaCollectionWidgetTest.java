/*
 * Exercises RiaCollectionWidget through Robolectric's AppWidgetManager shadow against the local
 * news API server. One test sends an update broadcast and checks that WidgetState and
 * WidgetDataManager hold the first widget feed and its articles. It then builds RiaWidgetService's
 * row factory for the widget and sends an article-selected broadcast to check the ArticleActivity
 * intent that gets started. Another test checks the views of a freshly created widget, and the
 * last switches the widget to an unknown feed to see the list fall back to its single list item.
 * The tests share the WidgetState and WidgetDataManager singletons, so tearDown waits for updater
 * threads before stopping the server.
 */
package ru.belrolia.widget.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.ApiConfig;
import com.WidgetArticlesUpdater;
import com.WidgetState;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import newsapi.NewsApiServer;
import ru.belrolia.reader.AppHost;
import ru.belrolia.reader.R;
import ru.belrolia.widget.data.ArticleData;
import ru.belrolia.widget.data.WidgetDataManager;

/**
 * The home-screen widget: when the host updates it, it asks for the widgetable feeds, loads the
 * selected feed's articles from the news API into its list, and a tapped article opens the
 * article screen marked as started from the widget.
 */
@RunWith(RobolectricTestRunner.class)
public class RiaCollectionWidgetTest {
    private NewsApiServer server;

    @After
    public void tearDown() throws InterruptedException {
        // An updater answers through the app of the moment: one still running would post its
        // answer into the next test's app, which has no such widget.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Each WidgetArticlesUpdater still among the live threads gets up to 5 seconds to
            // finish; join returns at once for a thread that has already ended.
            if (thread instanceof WidgetArticlesUpdater) thread.join(5000);
        }
        if (server != null) server.stop();
        System.clearProperty("newsapi.url");
    }

    @Test
    public void updateLoadsTheFeedsArticlesAndATapOpensTheArticle() throws Exception {
        server = AppHost.startServer();
        // Fetches the handshake first, because the assertions below compare against
        // ApiConfig.getWidgetFeeds().
        ApiConfig.fetchHandshake();
        // createWidget returns the id the shadow assigns, and that id keys the loading flag, the
        // selected feed and the row factory below.
        final int widgetId = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()))
                .createWidget(RiaCollectionWidget.class, R.layout.collection_widget);

        // Addresses the update broadcast explicitly to the provider class; settle(3000) then
        // leaves time for the feed request and the article load.
        final Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        update.setClass(RuntimeEnvironment.getApplication(), RiaCollectionWidget.class);
        RuntimeEnvironment.getApplication().sendBroadcast(update);
        AppHost.settle(3000);

        assertFalse(WidgetState.INSTANCE.isLoading(widgetId));
        assertEquals(ApiConfig.getWidgetFeeds().get(0).getId(), WidgetDataManager.INSTANCE.getSelectedFeed(widgetId).getId());
        final List<ArticleData> articles = WidgetDataManager.INSTANCE.loadArticles();
        // More than one item means articles plus the list item that ends the list; the next two
        // assertions tell them apart by isRiaWidgetListItem.
        assertTrue(articles.size() > 1);
        final ArticleData first = articles.get(0);
        assertFalse(first.isRiaWidgetListItem());
        assertTrue(articles.get(articles.size() - 1).isRiaWidgetListItem());

        // The factory is chosen by the widget id carried as the scheme-specific part of a content
        // URI, for example content:17 for widget 17.
        final Intent adapter = new Intent().setData(Uri.fromParts("content", String.valueOf(widgetId), null));
        final RemoteViewsService.RemoteViewsFactory rows =
                Robolectric.setupService(RiaWidgetService.class).onGetViewFactory(adapter);
        // There is one row per loaded item, the closing list item included.
        assertEquals(articles.size(), rows.getCount());
        assertNotNull(rows.getViewAt(0));

        // Rebuilds the tap as the article-selected broadcast, carrying the first article's id,
        // title, issuer and url extras.
        final Intent tap = new Intent("android.appwidget.action.ARTICLE_SELECTED");
        tap.setClass(RuntimeEnvironment.getApplication(), RiaCollectionWidget.class);
        tap.putExtra("article_id", first.getId());
        tap.putExtra("article_title", first.getTitle());
        tap.putExtra("article_issuer", first.getIssuer());
        tap.putExtra("article_url", first.getUrl());
        RuntimeEnvironment.getApplication().sendBroadcast(tap);
        AppHost.settle(200);

        // The provider must have started ArticleActivity with the same id under ArticleId and with
        // isFromWidget set to true.
        final Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("ru.belrolia.reader.activity.ArticleActivity", next.getComponent().getClassName());
        assertEquals(first.getId(), next.getStringExtra("ArticleId"));
        assertTrue(next.getBooleanExtra("isFromWidget", false));
    }

    @Test
    public void aNewWidgetShowsItsTitlesAndGetFeedsButton() throws Exception {
        server = AppHost.startServer();
        final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        // getViewFor returns what the provider put into the widget on creation, and this test
        // fetches no handshake beforehand.
        final View widget = widgets.getViewFor(widgets.createWidget(RiaCollectionWidget.class, R.layout.collection_widget));
        assertFalse(((TextView) widget.findViewById(R.id.install_app_title)).getText().toString().isEmpty());
        assertFalse(((TextView) widget.findViewById(R.id.run_app_title)).getText().toString().isEmpty());
        assertNotNull(((ImageView) widget.findViewById(R.id.button_get_feeds)).getDrawable());
    }

    @Test
    public void anUnknownFeedLeavesOnlyTheAppItem() throws Exception {
        server = AppHost.startServer();
        ApiConfig.fetchHandshake();
        final int widgetId = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()))
                .createWidget(RiaCollectionWidget.class, R.layout.collection_widget);
        // The host's first update loads the selected feed.
        AppHost.settle(3000);
        // No broadcast is sent here, since creating the widget is enough. Requiring more than one
        // item ensures the unknown feed below starts from a full list rather than an empty one.
        assertTrue(WidgetDataManager.INSTANCE.loadArticles().size() > 1);

        // loadFeed marks the widget as loading at once, before any answer arrives, which the next
        // assertion checks.
        WidgetState.INSTANCE.loadFeed(RuntimeEnvironment.getApplication(), "nosuchfeed", widgetId);
        assertTrue(WidgetState.INSTANCE.isLoading(widgetId));
        AppHost.settle(1500);

        assertFalse(WidgetState.INSTANCE.isLoading(widgetId));
        final List<ArticleData> articles = WidgetDataManager.INSTANCE.loadArticles();
        // An unknown feed leaves exactly the list item, not an empty list.
        assertEquals(1, articles.size());
        assertTrue(articles.get(0).isRiaWidgetListItem());
    }
}
