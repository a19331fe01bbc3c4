/*
 * Opens reader3 articles of the culture genre and clicks their enclosure's play view, checking
 * which player screen starts and what it plays. The helpers reuse Reader3ScreensTest's Main, List
 * and Next, so each screen is built from the intent the one before recorded. ShadowMediaPlayer
 * needs media info registered for a data source before a player prepares it, so the audio tests
 * add it before the click. Field reads a player's private MediaPlayer by reflection.
 */
package ru.belrolia.reader3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.speech.RecognizerIntent;
import android.widget.ListView;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import newsapi.NewsApiServer;
import ru.belrolia.reader.AppHost;
import ru.belrolia.reader.R;
import ru.belrolia.reader3.activity.ActivityAudioView;
import ru.belrolia.reader3.activity.ActivityMain;
import ru.belrolia.reader3.activity.ActivityVideoView;
import ru.belrolia.reader3.data.DataArticle;
import ru.belrolia.reader3.ui.DraggableListView;

/**
 * reader3's media players, opened from an article's enclosure as its click handler opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class Reader3MediaSettingsTest {
    private NewsApiServer server;

    @Before
    public void setUp() throws Exception {
        // Started per test because Main() needs the server to load the handshake and feeds.
        server = AppHost.startServer();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
        System.clearProperty("newsapi.url");
    }

    /** The article titled aTitle of the culture genre, opened from ActivityMain's list. */
    static Activity OpenArticle(String aTitle) throws Exception {
        ActivityMain main = Reader3ScreensTest.Main();
        main.SelectId("culture");
        AppHost.settle(1500);
        ListView list = Reader3ScreensTest.List(main);
        // at stays -1 when no title matches, and with duplicates the last match wins.
        int at = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (aTitle.equals(((DataArticle) list.getAdapter().getItem(i)).title)) at = i;
        // No view is passed; the list's item click listener gets the position and id only.
        list.performItemClick(null, at, at);
        Activity content = Reader3ScreensTest.Next();
        AppHost.settle(1500);
        return content;
    }

    /** Clicks the enclosure's play view, the last clickable image of the article. */
    static Activity ClickMedia(Activity content) throws Exception {
        java.util.List<android.view.View> clickable = new java.util.ArrayList<>();
        // Collects in depth-first order, so the last entry is the deepest, latest clickable image
        // in the window.
        Collect(content.getWindow().getDecorView(), clickable);
        // An article with no clickable image leaves the list empty, and index -1 then throws.
        clickable.get(clickable.size() - 1).performClick();
        Activity player = Reader3ScreensTest.Next();
        AppHost.settle(500);
        return player;
    }

    static void Collect(android.view.View v, java.util.List<android.view.View> out) {
        // Only VovaImageView instances with a click listener are kept; other views are still
        // walked for their children.
        if (v instanceof ui.VovaImageView && v.hasOnClickListeners()) out.add(v);
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) Collect(((android.view.ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void aPodcastsAudioPlaysInTheAudioScreen() throws Exception {
        String uri = server.getBaseUrl() + "/audio/6002.wav";
        // 1000 ms of duration and no preparation delay, so the player prepares at once and can
        // start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri), new ShadowMediaPlayer.MediaInfo(1000, 0));
        Activity player = ClickMedia(OpenArticle("Podcast: the story of the old bridge"));
        assertTrue(player instanceof ActivityAudioView);
        assertEquals(uri, player.getIntent().getData().toString());
        MediaPlayer mp = (MediaPlayer) Field(player, "mMediaPlayer");
        // STARTED shows the screen both prepared and started the player it holds.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mp).getState());
        assertEquals(DataSource.toDataSource(uri), shadowOf(mp).getDataSource());
    }

    @Test
    public void anAudioStreamFailingWhilePreparingTakesTheSpinnerDown() throws Exception {
        String uri = server.getBaseUrl() + "/audio/6002.wav";
        // A preparation delay of -1 keeps the player preparing, so the spinner stays up until the
        // error below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri), new ShadowMediaPlayer.MediaInfo(1000, -1));
        Activity player = ClickMedia(OpenArticle("Podcast: the story of the old bridge"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Fires the player's error listener as a failing stream would; the spinner dialog must
        // close in response.
        shadowOf((MediaPlayer) Field(player, "mMediaPlayer")).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anArticlesVideoGoesToTheVideoPlayer() throws Exception {
        Activity player = ClickMedia(OpenArticle("Festival programme published"));
        assertTrue(player instanceof ActivityVideoView);
        AppHost.settle(500);
        VideoView video = (VideoView) player.findViewById(R.id.video_view);
        // The video view must be given the enclosure's URL under the server's base URL.
        assertEquals(server.getBaseUrl() + "/video/v6003.mp4", shadowOf(video).getVideoURIString());
    }

    static Object Field(Object aOwner, String aName) throws Exception {
        // getDeclaredField looks only at the runtime class itself, not its superclasses.
        java.lang.reflect.Field f = aOwner.getClass().getDeclaredField(aName);
        f.setAccessible(true);
        return f.get(aOwner);
    }
}
