/*
 * Sets the app version that the handshake request carries, starts a local server, runs
 * SplashActivity and then the FeedActivity it asks for, and reads the dialog Robolectric last
 * recorded. With 2.9, an InstallDialog must show at once with the announcement and no later
 * button. With 3.5, no dialog appears until the session counter is raised four more times and the
 * feed is resumed; after that, tapping later closes the dialog and the helper stops asking for it.
 * Tear-down destroys activities newest first and restores the version value.
 */
package ru.belrolia.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ApiConfig;
import com.DeprecatedAppHelper;
import com.InstallDialog;
import com.ViewIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import newsapi.NewsApiServer;
import ru.belrolia.reader.AppHost;

/**
 * The new-app dialog over the feed when the handshake says this app version is outdated: at once
 * and without "later" when it is discontinued, every fifth session when it is deprecated.
 */
@RunWith(RobolectricTestRunner.class)
public class OutdatedAppTest {
    /**
     * The text expected in the dialog's content view.
     */
    private static final String ANNOUNCEMENT = "This version of the app is out of date. Please install the new app.";
    private NewsApiServer server;
    /**
     * The version value from before the test, written back in tear-down because openFeed
     * overwrites this static entry.
     */
    private final String version = ApiConfig.queryValues[2];
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<? extends Activity> controller : started) {
            controller.pause().stop().destroy();
        }
        ApiConfig.queryValues[2] = version;
        ApiConfig.clearHandshake();
        if (server != null) server.stop();
        System.clearProperty("newsapi.url");
    }

    @Test
    public void discontinuedAppShowsTheDialogWithoutLater() throws Exception {
        final ActivityController<FeedActivity> feed = openFeed("2.9");
        AppHost.settle(2500);

        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof InstallDialog);
        assertTrue(dialog.isShowing());
        assertEquals(ANNOUNCEMENT, ((TextView) dialog.findViewById(ViewIds.dlgContent)).getText().toString());
        // GONE rather than merely invisible, so the later button takes no space.
        assertEquals(View.GONE, dialog.findViewById(ViewIds.installNewAppLater).getVisibility());
    }

    @Test
    public void deprecatedAppAsksOnTheFifthSession() throws Exception {
        final ActivityController<FeedActivity> feed = openFeed("3.5");
        AppHost.settle(2500);
        // On the first session no install dialog may be showing; a null latest dialog also passes,
        // since instanceof is false for null.
        assertFalse(ShadowDialog.getLatestDialog() instanceof InstallDialog);

        // Four more starts of the app.
        for (int i = 0; i < 4; i++) DeprecatedAppHelper.incrementSessionCounter();
        // Pausing and resuming lets the feed check again on resume, now that the counter has
        // risen.
        feed.pause().resume();
        AppHost.settle(2500);

        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof InstallDialog);
        assertTrue(dialog.isShowing());
        // Tapping later must dismiss the dialog and leave shouldShowDeprecatedDialog false right
        // away.
        dialog.findViewById(ViewIds.installNewAppLater).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(DeprecatedAppHelper.shouldShowDeprecatedDialog());
    }

    /** Started from the entry screen with this version sent in the handshake request. */
    private ActivityController<FeedActivity> openFeed(String appVersion) throws Exception {
        // Set before the server and splash start, so the handshake request carries this version.
        ApiConfig.queryValues[2] = appVersion;
        server = AppHost.startServer();
        start(SplashActivity.class, new Intent());
        AppHost.settle(2000);
        // The splash screen only asks for FeedActivity; the test must start it with the recorded
        // intent.
        final Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FeedActivity.class.getName(), next.getComponent().getClassName());
        return start(FeedActivity.class, next);
    }

    private <T extends Activity> ActivityController<T> start(Class<T> cls, Intent intent) {
        final ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        // Inserted at the front, so tear-down destroys FeedActivity before SplashActivity.
        started.add(0, controller);
        return controller;
    }
}
