/*
 * Checks the video screens: under Robolectric YoutubeActivity's player fails to start, so it
 * finishes and starts WebYoutubeActivity with the id cut at its query, and both screens finish at
 * once when the YOUTUBE_ID extra is missing.
 */
package ru.belrolia.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.belrolia.reader.AppHost;
import ru.belrolia.reader.R;
import ru.belrolia.reader5.ui.activity.WebYoutubeActivity;

/**
 * The full-screen video screen: when the YouTube player can't start (it never does here), the video
 * goes to the web player screen.
 */
@RunWith(RobolectricTestRunner.class)
public class YoutubeActivityTest {

    @Test
    public void failedPlayerHandsTheIdWithoutItsQueryToTheWebPlayer() throws Exception {
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), YoutubeActivity.class)
                .putExtra("YOUTUBE_ID", "abc123?t=5");
        final YoutubeActivity activity = AppHost.launch(YoutubeActivity.class, intent);
        AppHost.settle(200);
        assertTrue(activity.isFinishing());

        // Builds the activity from the intent YoutubeActivity recorded when it handed over.
        final Activity web = AppHost.launchNextStarted();
        assertTrue(web instanceof WebYoutubeActivity);
        assertEquals("abc123", web.getIntent().getStringExtra("YOUTUBE_ID"));
        assertNotNull(web.findViewById(R.id.youtube_player_view));
        assertFalse(web.isFinishing());
    }

    @Test
    public void screensWithoutAVideoIdClose() {
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebYoutubeActivity.class);
        assertTrue(AppHost.launch(WebYoutubeActivity.class, intent).isFinishing());
        // The same extra-less intent is reused with only its target class changed, so both screens
        // start without an id.
        intent.setClass(RuntimeEnvironment.getApplication(), YoutubeActivity.class);
        assertTrue(AppHost.launch(YoutubeActivity.class, intent).isFinishing());
    }
}
