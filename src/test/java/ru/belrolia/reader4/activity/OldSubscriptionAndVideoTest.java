/*
 * Runs two screens of the app in Robolectric after first launching the start screen against the
 * local news server. The start helper records each activity controller newest first. This lets
 * tearDown pause, stop and destroy the activities in reverse start order, then stop the server and
 * clear the newsapi.url system property. The subscription test checks that the unpaid label is
 * shown both before and after a refused purchase. The video test checks that the YouTube screen
 * finishes itself with a toast that names the player error.
 */
package ru.belrolia.reader4.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import newsapi.NewsApiServer;
import ru.belrolia.reader.AppHost;
import ru.belrolia.reader.R;

/**
 * The older version's subscription and YouTube screens, reached after its start screen: the
 * subscription stays unpaid (the billing stand-in has no store), and the YouTube screen takes the
 * player stand-in's failure path.
 */
@RunWith(RobolectricTestRunner.class)
public class OldSubscriptionAndVideoTest {
    private NewsApiServer server;
    /**
     * Controllers of every activity launched through start, newest at index 0, so tearDown walks
     * them from the last started to the first.
     */
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<? extends Activity> controller : started) {
            // Runs the lifecycle back down from resumed to destroyed, so each test leaves no live
            // activity behind (e.g. the subscription screen goes down before the start screen).
            controller.pause().stop().destroy();
        }
        // Stays null if a test failed before startApp assigned it.
        if (server != null) server.stop();
        System.clearProperty("newsapi.url");
    }

    @Test
    public void subscriptionShowsTheUnpaidStateAndBuyingIsRefused() throws Exception {
        startApp();
        final Activity subscription = start(SubscriptionActivity.class, new Intent("ru.belrolia.reader.SUBSCRIPTION"));
        AppHost.settle(500);
        final String notPaid = subscription.getString(R.string.settings_subscription_not_paid);
        assertTrue(AppHost.visibleTexts(subscription).contains(notPaid));

        subscription.findViewById(R.id.button_subscription_buy).performClick();
        AppHost.settle(500);
        // The toast joins the unpaid label and the billing error text; the following assertion
        // confirms the refusal left the label on screen.
        assertEquals(notPaid + ": Unable to buy item", ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.visibleTexts(subscription).contains(notPaid));
    }

    @Test
    public void youtubeScreenSaysThePlayerCanNotStartAndCloses() throws Exception {
        startApp();
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), YoutubeActivity.class);
        intent.putExtra("YOUTUBE_ID", "abc123?t=5");
        final Activity youtube = start(YoutubeActivity.class, intent);
        AppHost.settle(500);

        assertTrue(youtube.isFinishing());
        // The expected text is the youtube_unavailable string formatted with SERVICE_MISSING, and
        // the activity must already be finishing when the toast is read.
        assertEquals(youtube.getString(R.string.youtube_unavailable, "SERVICE_MISSING"), ShadowToast.getTextOfLatestToast());
    }

    /** The start screen loads the handshake, as on a device before these screens are reached. */
    private void startApp() throws Exception {
        server = AppHost.startServer();
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        start(StartActivity.class, intent);
        AppHost.settle(3000);
        // The start screen must have launched a following screen within the 3000 ms settle;
        // otherwise the test stops here rather than failing later on the screen under test.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        // Setting the class overrides any resolution by action, so an intent built only from an
        // action string (the subscription one) still opens cls.
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        // setup() carries the activity through create, start and resume before the test reads its
        // views.
        final ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(0, controller);
        return controller.get();
    }
}
