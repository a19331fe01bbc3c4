/*
 * Drives the older list screen under Robolectric, from its start activity into the favourites and
 * settings overlays, against the news server that AppHost starts. Each test starts the server,
 * builds StartActivity, follows the activity it launches to ListActivity, then clicks views and
 * waits with AppHost.settle between steps. Every activity built is recorded in started so tearDown
 * can destroy them newest first. Article ids marked in the favourites test are recorded in hearted
 * so tearDown can undo them. Rows are found by matching TextView text anywhere inside a laid-out
 * child, without scrolling.
 */
package ru.belrolia.reader4.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import newsapi.NewsApiServer;
import ru.belrolia.reader.AppHost;
import ru.belrolia.reader.R;
import ru.belrolia.reader4.ApiEngineHelper;

/**
 * The older list screen's favourites and settings overlays, from its start screen against the
 * stand-in news server.
 */
@RunWith(RobolectricTestRunner.class)
public class OldFavoritesSettingsTest {
    private NewsApiServer server;
    /**
     * Controllers of every activity built through start, newest first because start inserts at
     * index 0, so tearDown destroys an activity before the one that launched it.
     */
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    /**
     * Ids of the articles the favourites test marks; tearDown removes each from the favourites of
     * issuer "rian".
     */
    private final List<String> hearted = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<? extends Activity> controller : started) {
            // Walks each activity back through its lifecycle in order: pause, then stop, then
            // destroy.
            controller.pause().stop().destroy();
        }
        if (server != null) server.stop();
        // Clears the newsapi.url system property so its value does not carry into the next test in
        // the same JVM.
        System.clearProperty("newsapi.url");
        // The engine's favourites outlive the test in this JVM.
        for (String id : hearted) {
            ApiEngineHelper.getInstance().removeFavoriteChecked(RuntimeEnvironment.getApplication(), "rian", id);
        }
    }

    @Test
    public void favouritesListTheHeartedArticlesAndOpenOne() throws Exception {
        server = AppHost.startServer();
        final ListActivity list = openList();
        final List<String> titles = new ArrayList<>();
        // Asks the server directly for the first two important articles of issuer rian. This gives
        // the titles to find in the list and the ids to clean up. With limit=2, titles.get(0) and
        // titles.get(1) are the only entries.
        try (InputStream in = new URL(server.getBaseUrl() + "/articles?issuer=rian&lists=important&limit=2").openStream()) {
            for (JsonElement article : JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("articles")) {
                titles.add(article.getAsJsonObject().get("title").getAsString());
                hearted.add(article.getAsJsonObject().get("id").getAsString());
            }
        }
        for (String title : titles) {
            // Each title's row is tapped, the launched article activity is built, and its
            // unfavorite_button2 is clicked. After this, the favourites list is expected to hold
            // both titles.
            rowOf(list.mRecyclerView, title).performClick();
            final Activity article = startNext();
            AppHost.settle(2000);
            article.findViewById(R.id.unfavorite_button2).performClick();
            AppHost.settle(1000);
        }

        list.findViewById(R.id.favoritesButton).performClick();
        AppHost.settle(2000);
        final RecyclerView favorites = list.findViewById(R.id.favorites_list);
        // rowOf throws AssertionError when no row matches, so this line alone asserts that the
        // first article is in the favourites list.
        rowOf(favorites, titles.get(0));
        rowOf(favorites, titles.get(1)).performClick();
        final Activity opened = startNext();
        AppHost.settle(2000);
        // The favourite row must open an ArticleActivity that shows the second title.
        assertTrue(opened instanceof ArticleActivity);
        assertTrue(AppHost.visibleTexts(opened).contains(titles.get(1)));
    }

    @Test
    public void settingsSwitchNightModeHideAFeedAndReset() throws Exception {
        server = AppHost.startServer();
        final ListActivity list = openList();
        list.findViewById(R.id.settingsButton).performClick();
        AppHost.settle(1000);

        // After the black-screen setting is tapped, the article list's background must be a
        // ColorDrawable of Color.BLACK. The cast throws ClassCastException if the background is
        // any other drawable.
        list.findViewById(R.id.reader4SettingBlackScreen).performClick();
        assertEquals(Color.BLACK, ((ColorDrawable) list.mRecyclerView.getBackground()).getColor());

        list.findViewById(R.id.reader4SettingFeeds).performClick();
        final ViewGroup page = list.findViewById(R.id.reader4SettingsPage);
        // Goes into Feeds, then Sections, then taps World. The drawer must then still list
        // Politics but no longer list World.
        rowOf(page, "Sections").performClick();
        rowOf(page, "World").performClick();
        AppHost.settle(500);
        final View drawer = list.findViewById(R.id.left_drawer);
        assertTrue(has(drawer, "Politics"));
        assertFalse(has(drawer, "World"));
        // Two top-bar taps step back out of the nested feed pages. The asserts check that they
        // land on the settings main page, which shows its own title.
        list.topBar.performClick();
        list.topBar.performClick();
        assertEquals(View.VISIBLE, list.findViewById(R.id.reader4SettingsMain).getVisibility());
        assertEquals(list.getString(R.string.setting_name_bar_title), list.topBar.getTitle().toString());

        list.findViewById(R.id.reader4SettingReset).performClick();
        // Reset asks for confirmation; pressing the positive button of the latest AlertDialog
        // confirms it. The background must then be white again, and World must be back in the
        // drawer.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(500);
        assertEquals(Color.WHITE, ((ColorDrawable) list.mRecyclerView.getBackground()).getColor());
        assertTrue(has(drawer, "World"));
    }

    /**
     * Builds StartActivity with ACTION_MAIN, waits, then builds whatever it launched. The cast
     * throws ClassCastException if the start screen opened anything other than ListActivity.
     */
    private ListActivity openList() throws Exception {
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        start(StartActivity.class, intent);
        AppHost.settle(3000);
        final Activity next = startNext();
        AppHost.settle(3000);
        return (ListActivity) next;
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() moves the new activity through create, start and resume before it is returned.
        final ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(0, controller);
        return controller.get();
    }

    @SuppressWarnings("unchecked")
    private Activity startNext() throws ClassNotFoundException {
        final Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return start((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
    }

    /**
     * Checks only the children currently laid out, so a row scrolled off screen is reported as
     * missing.
     */
    private static View rowOf(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (has(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Depth-first search of the view tree. contentEquals compares characters, so styled text still
     * matches a plain string.
     */
    private static boolean has(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (has(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }
}
