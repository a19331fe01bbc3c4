/*
 * Runs the older app from StartActivity into ListActivity and compares what the screens show with
 * what the news server returns for the same queries. openList starts the start screen with a given
 * action, follows the activity it launches and asserts that it is ListActivity. titles and
 * articles read the server's /articles endpoint for issuer rian through Gson, so the expected
 * texts come from the server's data. The tests cover the default feed, switching to World in the
 * drawer, searching for a title's first word, opening and sharing an article, and three shortcut
 * actions. tearDown destroys built activities newest first.
 */
package ru.belrolia.reader4.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import ru.belrolia.reader4.service.SoundService;
import ru.belrolia.reader4.ui.UiSearch;
import ru.belrolia.reader4.ui.fragment.FavoritesFragment;
import ru.belrolia.reader4.ui.fragment.SettingsFragment;

/**
 * The older version from its start screen, against the stand-in news server: the default feed's
 * articles, a feed chosen in the drawer, a search, an article opened with its text and shared, and
 * the start screen's shortcut actions.
 */
@RunWith(RobolectricTestRunner.class)
public class OldListActivityTest {
    private NewsApiServer server;
    /**
     * Controllers built through start, newest first, so tearDown destroys launched activities
     * before the start screens that opened them.
     */
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<? extends Activity> controller : started) {
            controller.pause().stop().destroy();
        }
        if (server != null) server.stop();
        System.clearProperty("newsapi.url");
    }

    @Test
    public void startOpensTheListWithTheDefaultFeedAndTheDrawerSwitchesFeeds() throws Exception {
        server = AppHost.startServer();
        final ListActivity list = openList(null);

        // The default feed must show the first of the server's important articles; limit=3 only
        // keeps the request small, since only index 0 is used.
        assertTrue(shows(list, titles("lists=important&limit=3").get(0)));

        final RecyclerView drawer = list.findViewById(R.id.left_drawer);
        rowOf(drawer, "World").performClick();
        AppHost.settle(3000);
        // After World is tapped in the drawer, the list must show the first title of the server's
        // world list.
        assertTrue(shows(list, titles("lists=world&limit=10").get(0)));
    }

    @Test
    public void searchFindsTheArticlesOfTheQuery() throws Exception {
        server = AppHost.startServer();
        final ListActivity list = openList(null);
        final String title = titles("lists=world&limit=10").get(0);
        // The query is the first space-separated word of the first world title. For example,
        // "Floods hit the coast" gives "Floods".
        final String word = title.split(" ")[0];

        list.findViewById(R.id.searchButton).performClick();
        AppHost.settle(500);
        final UiSearch search = list.findViewById(R.id.searchBar);
        // The text is set directly and submitSearch is called, rather than typing keys or pressing
        // the keyboard's action.
        search.queryField.setText(word);
        search.submitSearch();
        AppHost.settle(3000);

        assertTrue(shows(list, title));
    }

    @Test
    public void tappedArticleOpensWithItsTextAndSharesItsAddress() throws Exception {
        server = AppHost.startServer();
        final ListActivity list = openList(null);
        final JsonElement first = articles("lists=important&limit=3").get(0);
        final String title = first.getAsJsonObject().get("title").getAsString();

        rowOf(list.mRecyclerView, title).performClick();
        final Activity article = startNext();
        AppHost.settle(2000);
        assertTrue(article instanceof ArticleActivity);
        assertTrue(shows(article, title));

        article.findViewById(R.id.share_button1).performClick();
        // Sharing opens a chooser. The share intent itself is the chooser's EXTRA_INTENT, and its
        // EXTRA_TEXT must equal the article's url from the server's JSON.
        final Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(first.getAsJsonObject().get("url").getAsString(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shortcutActionsOpenFavouritesSettingsAndRadio() throws Exception {
        server = AppHost.startServer();
        // Each openList builds a new StartActivity and ListActivity pair. The earlier pair is not
        // closed, so all three pairs live until tearDown.
        ListActivity list = openList("ru.belrolia.reader4.action.favorites");
        assertNotNull(list.getSupportFragmentManager().findFragmentByTag(FavoritesFragment.class.getName()));

        list = openList("ru.belrolia.reader4.action.settings");
        assertNotNull(list.getSupportFragmentManager().findFragmentByTag(SettingsFragment.class.getName()));

        // For the radio action, the check is on the started service rather than the list: it must
        // be SoundService with action music.action.start.
        openList("ru.belrolia.reader4.action.radio");
        final Intent radio = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SoundService.class.getName(), radio.getComponent().getClassName());
        assertEquals("music.action.start", radio.getAction());
    }

    private ListActivity openList(String action) throws Exception {
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartActivity.class);
        // A null action gives a normal launch with ACTION_MAIN; otherwise the shortcut's action
        // string is used in its place.
        intent.setAction(action == null ? Intent.ACTION_MAIN : action);
        start(StartActivity.class, intent);
        AppHost.settle(3000);
        final Activity next = startNext();
        assertTrue(next instanceof ListActivity);
        AppHost.settle(3000);
        return (ListActivity) next;
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        final ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(0, controller);
        return controller.get();
    }

    @SuppressWarnings("unchecked")
    private Activity startNext() throws ClassNotFoundException {
        final Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails with an assertion if the start screen launched nothing, before Class.forName would
        // throw on a null component.
        assertNotNull(next);
        return start((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
    }

    /**
     * True when text is among the texts that AppHost.visibleTexts collects for the activity.
     */
    private static boolean shows(Activity activity, String text) {
        return AppHost.visibleTexts(activity).contains(text);
    }

    /**
     * Looks only at the children currently laid out, with no scrolling. A row matches when any
     * TextView inside it has exactly the given text.
     */
    private static View rowOf(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            final List<View> texts = new ArrayList<>();
            collectTexts(list.getChildAt(i), texts);
            for (View view : texts) {
                if (text.contentEquals(((TextView) view).getText())) return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Adds every TextView in the tree, including subclasses such as buttons, in depth-first order.
     */
    private static void collectTexts(View view, List<View> found) {
        if (view instanceof TextView) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /**
     * Keeps the titles in the server's order, so get(0) is the first article of the list query.
     */
    private List<String> titles(String query) throws Exception {
        final List<String> titles = new ArrayList<>();
        for (JsonElement article : articles(query)) {
            titles.add(article.getAsJsonObject().get("title").getAsString());
        }
        return titles;
    }

    /**
     * The query is appended after issuer=rian&; for example, "lists=world&limit=10" requests
     * /articles?issuer=rian&lists=world&limit=10. The body is decoded as UTF-8, and
     * try-with-resources closes the stream.
     */
    private List<JsonElement> articles(String query) throws Exception {
        try (InputStream in = new URL(server.getBaseUrl() + "/articles?issuer=rian&" + query).openStream()) {
            final List<JsonElement> list = new ArrayList<>();
            JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject()
                    .getAsJsonArray("articles").forEach(list::add);
            return list;
        }
    }
}
