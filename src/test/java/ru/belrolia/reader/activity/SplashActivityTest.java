/*
 * Checks SplashActivity as ReaderApp runs it. With the local news API server running it loads the
 * handshake into ApiConfig and starts FeedActivity; with newsapi.url aimed at an address where
 * loading fails it shows an error with a Snackbar retry; and each launch counts toward the rating
 * due rule kept in RatingPrefs. The server has to be running before a launch that should succeed,
 * because the splash loads as it starts.
 */
package ru.belrolia.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.ApiConfig;
import com.RatingPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import newsapi.NewsApiServer;
import ru.belrolia.reader.AppHost;
import ru.belrolia.reader.R;
import ru.belrolia.reader4.ReaderApp;

/**
 * The entry screen, started through ReaderApp from the manifest: it loads the handshake from the
 * news API and opens the feed, or offers a retry when loading fails.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private NewsApiServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
        System.clearProperty("newsapi.url");
    }

    @Test
    public void loadsTheHandshakeAndOpensTheFeed() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ReaderApp);
        server = AppHost.startServer();

        final SplashActivity splash = AppHost.launch(SplashActivity.class, new Intent());
        AppHost.settle(2000);

        assertTrue(ApiConfig.isHandshakeLoaded());
        // Source 40 is expected to be a URL under the server's base URL, showing the handshake was
        // read from this server.
        assertNotNull(ApiConfig.getSourceUrl(40));
        assertTrue(ApiConfig.getSourceUrl(40).startsWith(server.getBaseUrl()));
        final Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FeedActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.tag_text_view_symbol).getVisibility());
    }

    @Test
    public void failedLoadOffersRetryThatReachesTheFeed() throws Exception {
        // Set before launch so the first load fails and the error path runs.
        System.setProperty("newsapi.url", "http://127.0.0.1:1");

        final SplashActivity splash = AppHost.launch(SplashActivity.class, new Intent());
        AppHost.settle(1500);

        // A failed load must not move on, so no activity intent is recorded.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        final String error = splash.getString(R.string.error_loading);
        assertTrue(AppHost.visibleTexts(splash).contains(error));

        // Started only after the failure and before the retry, so the retry reaches a running
        // server where the first load did not.
        server = AppHost.startServer();
        // The retry is the Snackbar's action button, found by the material library's id.
        splash.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        AppHost.settle(2000);

        final Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FeedActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void ratingIsDueAfterThirtyStartsOverThirtyDaysOfOneVersion() throws Exception {
        server = AppHost.startServer();
        // Version 0 and a cleared flag put the counter in a known state, so the first launch
        // counts 1 and no rating is due yet.
        RatingPrefs.setLastAppVersion(0);
        RatingPrefs.setRatingNeeded(false);

        AppHost.launch(SplashActivity.class, new Intent());
        AppHost.settle(500);
        assertEquals(1, RatingPrefs.getStartCountBeforeRating());
        assertFalse(RatingPrefs.isRatingNeeded());

        // 30 starts and a last rating 31 days back meet both conditions for a due rating.
        RatingPrefs.setStartCountBeforeRating(30);
        // 31L keeps the product in long: 31 × 24 × 3600 × 1000 = 2,678,400,000, which is past
        // int's 2,147,483,647.
        RatingPrefs.setTimestampLastRating(System.currentTimeMillis() - 31L * 24 * 3600 * 1000);
        AppHost.launch(SplashActivity.class, new Intent());
        AppHost.settle(500);
        assertTrue(RatingPrefs.isRatingNeeded());
    }
}
