/*
 * Checks the gestures on the favourites screen with article data from a local server.
 * openFavourites starts the server and fetches the handshake, then downloads article 1002 from the
 * search endpoint, caches that block and favourites it. It then opens the favourites screen
 * through the feed menu's listener and returns its only list. One test taps the first row and
 * launches the ArticleActivity that the tap asked for, expecting the article's headline. The other
 * draws a synthetic left swipe over the row and expects both the list and the stored favourites
 * count to fall to zero.
 */
package ru.belrolia.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ApiConfig;
import com.FavoritesClickListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import newsapi.NewsApiServer;
import ru.belrolia.reader.AppHost;
import ru.belrolia.reader4.ApiEngineHelper;

/**
 * The rows of the favourites screen, opened as the feed's menu opens it: a tap opens the article, a
 * swipe takes it out of the favourites.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesRowsTest {
    /**
     * Set in openFavourites, so it stays null when a test fails before the server starts, and
     * tear-down checks for that.
     */
    private NewsApiServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
        System.clearProperty("newsapi.url");
    }

    @Test
    public void tapOpensTheFavouriteArticle() throws Exception {
        final RecyclerView list = openFavourites();

        // Row 0 is the only favourite, since openFavourites has asserted a count of 1.
        list.getChildAt(0).performClick();
        AppHost.settle(300);
        final Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), next.getComponent().getClassName());
        final ArticleActivity article = AppHost.launch(ArticleActivity.class, next);
        // The long settle lets the article load before its texts are read.
        AppHost.settle(1500);

        assertTrue(AppHost.visibleTexts(article).toString(),
                AppHost.visibleTexts(article).contains("Night trams return to the old town"));
    }

    @Test
    public void swipeTakesTheArticleOutOfTheFavourites() throws Exception {
        final RecyclerView list = openFavourites();

        swipeLeft(list, list.getChildAt(0));
        AppHost.settle(2000);

        // The adapter count covers the screen, and the count below covers storage, so a swipe that
        // only hides the row still fails.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, ApiEngineHelper.getInstance().getFavoriteArticlesCount(RuntimeEnvironment.getApplication()));
    }

    /** Article 1002 of the server, kept in the article cache and added to the favourites. */
    private RecyclerView openFavourites() throws Exception {
        server = AppHost.startServer();
        ApiConfig.setForceRefresh(true);
        ApiConfig.fetchHandshake();
        final String block;
        // Fetched raw from the server's search endpoint, so the cache holds the same block the
        // server returns for this article.
        try (InputStream in = new URL(server.getBaseUrl() + "/search?issuer=rian&id=1002").openStream()) {
            block = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        final Context context = RuntimeEnvironment.getApplication();
        final ApiEngineHelper engine = ApiEngineHelper.getInstance();
        engine.saveArticlesResult("s8f8b8", "s8", "f8", "b8", 0, "desc", 20, "Block", block, 1);
        assertTrue(engine.addFavoriteChecked(context, "rian", "1002"));

        new FavoritesClickListener().onClick(null);
        AppHost.settle(200);
        // Launches the intent the listener recorded; the cast fails if any activity other than
        // FavoritesActivity was asked for.
        final FavoritesActivity screen = (FavoritesActivity) AppHost.launchNextStarted();
        AppHost.settle(1000);
        // Found by walking the decor view rather than by id, taking the first RecyclerView met.
        final RecyclerView list = findList(screen.getWindow().getDecorView());
        assertEquals(1, list.getAdapter().getItemCount());
        return list;
    }

    /**
     * Depth-first search that returns the first RecyclerView in child order, or null when there is
     * none, in which case the caller fails at getAdapter.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof android.view.ViewGroup) {
            final android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                final RecyclerView found = findList(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A finger drawn from the row's right edge to its left edge. */
    private static void swipeLeft(RecyclerView list, View row) {
        // Every event shares this down time, as one gesture must, while event times advance 10 ms
        // per move.
        final long down = SystemClock.uptimeMillis();
        final float y = row.getTop() + row.getHeight() / 2f;
        // Starts 5 px inside the right edge so that the touch lands on the row.
        final float start = row.getWidth() - 5;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, start, y, 0));
        float x = start;
        for (int i = 1; i <= 20; i++) {
            // Moves linearly in 20 steps from start to x = 5; for a 1080 px row, start is 1075 and
            // step i gives 1075 - 1070*i/20, reaching 5 at i = 20.
            x = start - (start - 5) * i / 20f;
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The finger lifts at 220 ms, after the last move at 200 ms, at the final x, so the
        // gesture ends where it was drawn.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, x, y, 0));
    }
}
