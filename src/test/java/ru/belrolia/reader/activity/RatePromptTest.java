/*
 * Drives the rate prompt end to end. Each test starts the local news API server, marks a rating as
 * due, runs SplashActivity until it records the feed intent, then builds FeedActivity from that
 * intent and answers the prompt. Controllers are kept in `started` so tearDown can pause, stop and
 * destroy them, and it also resets the rating prefs, the server and the newsapi.url property so
 * none of this state reaches the next test. After either answer, the tests expect no fragment
 * under NewsPagerFragment's class name.
 */
package ru.belrolia.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.NewsPagerFragment;
import com.RatingPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import newsapi.NewsApiServer;
import ru.belrolia.reader.AppHost;
import ru.belrolia.reader.R;

/**
 * The rate prompt over the feed once a rating is due: Later takes it away until the next period, a
 * low rating opens the feedback settings.
 */
@RunWith(RobolectricTestRunner.class)
public class RatePromptTest {
    private NewsApiServer server;
    /**
     * Newest first, because start() inserts at index 0, so tearDown destroys the feed before the
     * splash that opened it.
     */
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<? extends Activity> controller : started) {
            controller.pause().stop().destroy();
        }
        // Both rating values set or changed here are put back, so a due prompt or a stored low
        // rating does not show up in other tests.
        RatingPrefs.setRatingNeeded(false);
        RatingPrefs.setLastRating(0);
        if (server != null) server.stop();
        System.clearProperty("newsapi.url");
    }

    @Test
    public void duePromptShowsOverTheFeedAndLaterTakesItAway() throws Exception {
        final FeedActivity feed = openFeedWithRatingDue();
        // The prompt counts as shown when its question string is among the feed's visible texts.
        assertTrue(AppHost.visibleTexts(feed).contains(feed.getString(R.string.rate_app_question)));

        feed.findViewById(R.id.laterBtn).performClick();
        // Gives the click's posted work time to remove the prompt and clear the due flag before
        // the checks.
        AppHost.settle(300);

        assertNull(feed.getSupportFragmentManager().findFragmentByTag(NewsPagerFragment.class.getName()));
        assertFalse(RatingPrefs.isRatingNeeded());
    }

    @Test
    public void lowRatingOpensTheFeedbackSettings() throws Exception {
        final FeedActivity feed = openFeedWithRatingDue();

        // Star 2 of 5 is the low rating this test expects to route to the feedback settings rather
        // than elsewhere.
        touchStar(feed.findViewById(R.id.ratingBar), 2);
        AppHost.settle(300);

        assertEquals(2, RatingPrefs.getLastRating());
        assertNull(feed.getSupportFragmentManager().findFragmentByTag(NewsPagerFragment.class.getName()));
        final Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        // The extra is what tells SettingsActivity to open on its feedback part, and it defaults
        // to false when absent.
        assertTrue(next.getBooleanExtra("OPEN_FEEDBACK_SETTINGS", false));
    }

    private FeedActivity openFeedWithRatingDue() throws Exception {
        server = AppHost.startServer();
        // Set before the splash starts, so the feed it opens finds a rating due.
        RatingPrefs.setRatingNeeded(true);
        start(SplashActivity.class, new Intent());
        AppHost.settle(2000);
        // Robolectric only records the intent the splash started, so the feed is built from it
        // explicitly on the next line.
        final Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final FeedActivity feed = start(FeedActivity.class, next);
        AppHost.settle(3000);
        return feed;
    }

    /**
     * setup() runs the activity through create, start and resume, so its views are laid out before
     * the caller uses them.
     */
    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        final ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(0, controller);
        return controller.get();
    }

    /** A finger put on the given star (1 to 5) of the bar and lifted. */
    private static void touchStar(View bar, int star) {
        // Centre of the chosen fifth of the bar's inner width: with no padding and a 500 px bar,
        // star 2 gives 500 × 1.5 / 5 = 150.
        final float x = bar.getPaddingLeft()
                + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * (star - 0.5f) / 5f;
        final float y = bar.getHeight() / 2f;
        final long down = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up shares the down's downTime and comes 100 ms later, so the pair reads as one tap
        // at the same point.
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x, y, 0));
    }
}
