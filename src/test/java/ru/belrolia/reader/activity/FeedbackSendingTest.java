/*
 * Opens the settings straight on the feedback page through the OPEN_FEEDBACK_SETTINGS extra, after
 * fetching a handshake from a local server. The test then types into the feedback view and taps
 * the toolbar's send item. A non-empty message must reach the server exactly once, with the typed
 * text at the end after an empty line, and afterwards the box must be cleared and send left
 * disabled. A blank message must raise the empty-message toast, post nothing and leave send
 * enabled.
 */
package ru.belrolia.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ApiConfig;
import com.FeedbackView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import newsapi.NewsApiServer;
import ru.belrolia.reader.AppHost;
import ru.belrolia.reader.R;

/**
 * The feedback screen of the settings, opened as the rate prompt opens it: Send posts the message
 * to the handshake's feedback source, and an empty message is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackSendingTest {
    private NewsApiServer server;
    private ActivityController<SettingsActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        if (server != null) server.stop();
        System.clearProperty("newsapi.url");
    }

    @Test
    public void sendPostsTheMessageToTheFeedbackSource() throws Exception {
        final SettingsActivity screen = openFeedback();
        message(screen).setText("The font is too small");

        final MenuItem send = send(screen);
        AppHost.settle(1500);

        // The server records each posted feedback request, and exactly one must have arrived.
        assertEquals(1, server.feedback().size());
        // The regex picks the body parameter's value out of the recorded form-encoded request,
        // which is then URL-decoded; for a=1&body=Hi+there&v=2 it yields Hi+there and then Hi
        // there.
        final String body = java.net.URLDecoder.decode(server.feedback().get(0).replaceAll(".*&body=([^&]*).*", "$1"), "UTF-8");
        // The body starts with a fixed prefix and ends with the typed text after an empty line.
        assertTrue(body, body.startsWith("Valve:"));
        assertTrue(body, body.endsWith("\n\nThe font is too small"));
        // After a successful post, send stays disabled and the box is emptied.
        assertFalse(send.isEnabled());
        assertEquals("", message(screen).getText().toString());
    }

    @Test
    public void emptyMessageIsRefusedAndSendComesBack() throws Exception {
        final SettingsActivity screen = openFeedback();
        // Only spaces, so the screen must treat a whitespace-only message as empty.
        message(screen).setText("  ");

        final MenuItem send = send(screen);
        AppHost.settle(500);

        // ShadowToast keeps the text of the latest toast, which must be the empty-message string.
        assertEquals(screen.getString(R.string.feedback_message_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(server.feedback().isEmpty());
        // Send is enabled again so that the user can retry.
        assertTrue(send.isEnabled());
    }

    private SettingsActivity openFeedback() throws Exception {
        server = AppHost.startServer();
        ApiConfig.setForceRefresh(true);
        ApiConfig.fetchHandshake();
        controller = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)
                        .putExtra("OPEN_FEEDBACK_SETTINGS", true)).setup();
        AppHost.settle(500);
        return controller.get();
    }

    private static EditText message(SettingsActivity screen) {
        // Expects the feedback view as the container's first child and the message box as that
        // view's second child; a layout change breaks these index-based casts.
        final ViewGroup content = screen.findViewById(R.id.fragment_setting_content_container);
        return (EditText) ((FeedbackView) content.getChildAt(0)).getChildAt(1);
    }

    /** The toolbar's send item, tapped. */
    private static MenuItem send(SettingsActivity screen) {
        // The item must be enabled before the tap, so that the later checks of its state mean
        // something.
        final MenuItem send = screen.toolbar.getMenu().findItem(R.id.settings_title_feedback);
        assertTrue(send.isEnabled());
        // performIdentifierAction dispatches the item as a tap would.
        screen.toolbar.getMenu().performIdentifierAction(R.id.settings_title_feedback, 0);
        return send;
    }
}
