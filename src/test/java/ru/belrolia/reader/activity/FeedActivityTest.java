/*
 * Runs the app from SplashActivity to FeedActivity against a local news server and compares what
 * the feed shows with the titles the server itself returns for the same queries. start builds each
 * activity through its full lifecycle and records its controller, startNext launches the intent
 * the app last asked to start, and openFeed chains them, so most tests begin on the feed.
 * shownPage finds the visible NewsFeedFragment inside NewsRootFragment, and the tests work its
 * list, swipe refresh and event handler directly. Tear-down destroys the activities newest first
 * and then stops the server.
 */
package ru.belrolia.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.NewsAdapter;
import com.NewsFeedFragment;
import com.NewsRootFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import newsapi.NewsApiServer;
import ru.belrolia.reader.AppHost;
import ru.belrolia.reader.R;
import ru.belrolia.reader4.data.article.ArticleBundle;
import ru.belrolia.reader4.data.article.ArticleShort;
import ru.belrolia.reader4.data.article.IArticle;

/**
 * From the entry screen to the news feed, against the stand-in news server: the default feed's
 * articles, another feed chosen in the drawer, the next page, a refresh without the server, and a
 * retry after the first load failed.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedActivityTest {
    /**
     * The refresh test stops and nulls the server partway through, so tear-down checks it before
     * stopping.
     */
    private NewsApiServer server;
    /** Activities started here, destroyed after the test so that they stop listening for events. */
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    @After
    public void tearDown() {
        // start inserts at index 0, so activities are destroyed newest first, each before the one
        // that launched it.
        for (ActivityController<? extends Activity> controller : started) {
            controller.pause().stop().destroy();
        }
        if (server != null) server.stop();
        System.clearProperty("newsapi.url");
    }

    @Test
    public void splashOpensTheFeedWithTheServersArticles() throws Exception {
        server = AppHost.startServer();
        final FeedActivity feed = openFeed();

        // The feed is expected to open with the important list, limited to three.
        final List<String> top = titles("lists=important&limit=3");
        assertTrue(shows(feed, top.get(0)));
        final List<String> listed = new ArrayList<>();
        // Only ArticleShort entries count, so other IArticle kinds in the adapter do not shift the
        // positions compared below.
        for (IArticle article : ((NewsAdapter) shownPage(feed).recyclerView.getAdapter()).articles) {
            if (article instanceof ArticleShort) listed.add(((ArticleShort) article).getTitle());
        }
        // Worked through: entries 0 to 2 must be the three important titles and entries 3 to 12
        // the ten general titles, so the feed needs at least 13 short articles in that order.
        assertEquals(top, listed.subList(0, 3));
        assertEquals(titles("limit=10"), listed.subList(3, 13));
    }

    @Test
    public void feedChosenInTheDrawerShowsItsArticles() throws Exception {
        server = AppHost.startServer();
        final FeedActivity feed = openFeed();

        // The drawer row is found by its label, not by its position.
        rowOf(feed.findViewById(R.id.listView_mainmenu), "World").performClick();
        AppHost.settle(2000);

        // Only the first title of the world list is checked on screen.
        assertTrue(shows(feed, titles("lists=world&limit=10").get(0)));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        server = AppHost.startServer();
        final FeedActivity feed = openFeed();
        final RecyclerView list = shownPage(feed).recyclerView;
        final int before = list.getAdapter().getItemCount();

        // Scrolling far past any content takes the list to its end, which is what asks for the
        // next page.
        list.scrollBy(0, 100000);
        AppHost.settle(2000);

        // A larger count shows that a page was appended rather than reloaded in place.
        assertTrue(list.getAdapter().getItemCount() > before);
    }

    @Test
    public void refreshWithoutTheServerKeepsTheArticles() throws Exception {
        server = AppHost.startServer();
        final FeedActivity feed = openFeed();
        final NewsFeedFragment page = shownPage(feed);
        final int shown = page.recyclerView.getAdapter().getItemCount();
        // The server is stopped and nulled so that the refresh fails and tear-down does not stop
        // it a second time.
        server.stop();
        server = null;

        // The spinner is switched on first, as a pull would do, so the later check shows that the
        // failed load switches it off.
        page.swipeRefresh.setRefreshing(true);
        page.refreshListener.onRefresh();
        AppHost.settle(2000);

        // A failed refresh must keep the articles already shown.
        assertEquals(shown, page.recyclerView.getAdapter().getItemCount());
        assertFalse(page.swipeRefresh.isRefreshing());
    }

    @Test
    public void articlesAfterTwoEmptyAnswersShowNoUpdateHint() throws Exception {
        server = AppHost.startServer();
        final FeedActivity feed = openFeed();
        final NewsFeedFragment page = shownPage(feed);
        // Built from a copy of the adapter's list, so the bundle does not share the list the
        // adapter holds.
        final ArticleBundle loaded = new ArticleBundle(page.feedId);
        loaded.setList(new ArrayList<>(((NewsAdapter) page.recyclerView.getAdapter()).articles));

        // Two bundles with no articles are handed to the page before the full one, as two empty
        // answers would arrive.
        page.onEventMainThread(new ArticleBundle(page.feedId));
        page.onEventMainThread(new ArticleBundle(page.feedId));
        page.onEventMainThread(loaded);
        AppHost.settle(1500);

        // Only VISIBLE fails, so the hint may be either gone or invisible.
        assertNotEquals(View.VISIBLE, page.updateHint.getVisibility());
    }

    @Test
    public void retryAfterAFailedStartReachesTheFeed() throws Exception {
        // Nothing listens on port 1 of the loopback address, so the splash screen's first request
        // fails and shows the loading error.
        System.setProperty("newsapi.url", "http://127.0.0.1:1");
        final SplashActivity splash = start(SplashActivity.class, new Intent());
        AppHost.settle(1500);
        assertTrue(AppHost.visibleTexts(splash).contains(splash.getString(R.string.error_loading)));

        // The server starts only now, so the retry is the first request that can succeed.
        server = AppHost.startServer();
        // The snackbar's action button, found by the Material library's id, is the retry.
        splash.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        AppHost.settle(2000);
        // startNext fails unless the retry asked for another activity.
        final Activity feed = startNext();
        AppHost.settle(3000);

        assertTrue(feed instanceof FeedActivity);
        assertTrue(shows(feed, titles("lists=important&limit=3").get(0)));
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        final ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        // Inserted at the front so that tear-down destroys the newest activity first.
        started.add(0, controller);
        return controller.get();
    }

    /** The activity the app asked to start, started. */
    @SuppressWarnings("unchecked")
    private Activity startNext() throws ClassNotFoundException {
        // Each call takes the next recorded intent, so repeated calls move through the app's start
        // requests in order.
        final Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        // The class named by the intent is loaded by name; the unchecked cast holds only while the
        // app starts activities.
        return start((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
    }

    private FeedActivity openFeed() throws Exception {
        // The splash screen's controller is kept only in started, for tear-down.
        start(SplashActivity.class, new Intent());
        AppHost.settle(2000);
        final Activity next = startNext();
        assertTrue(next instanceof FeedActivity);
        AppHost.settle(3000);
        return (FeedActivity) next;
    }

    /** Whether a text on screen shows the title (a breaking one follows its label). */
    private static boolean shows(Activity activity, String title) {
        // endsWith rather than equals, because a breaking article's text has its label before the
        // title.
        for (String text : AppHost.visibleTexts(activity)) {
            if (text.endsWith(title)) return true;
        }
        return false;
    }

    /** The feed page on screen. */
    private static NewsFeedFragment shownPage(FeedActivity feed) {
        // The root fragment is looked up by its class-name tag, and the feed pages are its child
        // fragments.
        final Fragment root = feed.getSupportFragmentManager().findFragmentByTag(NewsRootFragment.class.getName());
        for (Fragment page : root.getChildFragmentManager().getFragments()) {
            // Several pages can exist at once, so a page is returned only when it has a view, that
            // view is shown and its user-visible hint is set.
            if (page instanceof NewsFeedFragment && page.getView() != null && page.getView().isShown()
                    && page.getUserVisibleHint()) {
                return (NewsFeedFragment) page;
            }
        }
        throw new AssertionError("no feed page shown");
    }

    /** The row of the list that shows this text. */
    private static View rowOf(RecyclerView list, String text) {
        // Only the list's attached children are searched.
        for (int i = 0; i < list.getChildCount(); i++) {
            final List<View> texts = new ArrayList<>();
            collectTexts(list.getChildAt(i), texts);
            for (View view : texts) {
                // The cast holds because collectTexts adds only TextViews.
                if (text.contentEquals(((TextView) view).getText())) return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Collects each TextView in the subtree, depth first and in child order.
     */
    private static void collectTexts(View view, List<View> found) {
        if (view instanceof TextView) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** Titles of an article block as the server answers it. */
    private List<String> titles(String query) throws Exception {
        final List<String> titles = new ArrayList<>();
        // Asks the server directly with the same issuer and query, to get the titles the feed
        // should show.
        try (InputStream in = new URL(server.getBaseUrl() + "/articles?issuer=rian&" + query).openStream()) {
            final String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            for (JsonElement article : JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("articles")) {
                titles.add(article.getAsJsonObject().get("title").getAsString());
            }
        }
        // Fails the test when the server returned no articles, rather than letting later get(0) or
        // subList calls fail less clearly.
        assertNotNull(titles.isEmpty() ? null : titles);
        return titles;
    }
}
