/*
 * Checks OldSchoolVideoActivity, opened with an ACTION_VIEW intent whose data is a video URL on
 * the news server. startApp first runs StartActivity and asserts that it launched its next screen.
 * openVideo builds the video screen and returns its VideoView, found by the video_view id from the
 * com.twitter.sdk.android resources. The tests use Robolectric's ShadowVideoView to read the URI
 * and play state, and call the view's error listener by hand to drive the fallback. That fallback
 * is either a download whose bytes must equal the clip.mp4 data file, or, for a missing video, a
 * toast and a finishing screen.
 */
package ru.belrolia.reader4.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import newsapi.NewsApiServer;
import ru.belrolia.reader.AppHost;
import ru.belrolia.reader.R;

/**
 * The older version's video screen, opened on a video URL of the stand-in server after the start
 * screen: it plays the URL and, when playback fails, downloads the video and plays the local copy.
 */
@RunWith(RobolectricTestRunner.class)
public class OldSchoolVideoTest {
    private NewsApiServer server;
    /**
     * Controllers of the start and video screens, newest first, for tearDown to destroy.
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
    public void playsTheVideoUrlAndOnAnErrorPlaysTheDownloadedFile() throws Exception {
        // The video URL is the server's base URL followed by /video/v6003.mp4.
        final String url = startApp() + "/video/v6003.mp4";
        final ShadowVideoView video = shadowOf(openVideo(url));
        assertEquals(url, video.getVideoURIString());
        // START means the screen called start on the view after setting the URI.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // The error listener is called directly with a null MediaPlayer and the codes
        // MEDIA_ERROR_UNKNOWN and MEDIA_ERROR_IO, as if playback of the URL had failed.
        video.getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        AppHost.settle(1500);
        // The view now plays a local path whose bytes equal the clip.mp4 data file, and it is in
        // START state again, so the downloaded copy was started.
        assertArrayEquals(Files.readAllBytes(Path.of("stubs/newsapi/data/video/clip.mp4")),
                Files.readAllBytes(Path.of(video.getVideoPath())));
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void aVideoTheServerDoesNotHaveClosesTheScreenWithAMessage() throws Exception {
        final VideoView view = openVideo(startApp() + "/video/none.mp4");
        // The server has no none.mp4, so after the playback error the fallback download fails too;
        // the failure toast must show and the screen must be finishing.
        shadowOf(view).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        AppHost.settle(1500);
        assertEquals(view.getContext().getString(R.string.video_view_download_failed_popup_text), ShadowToast.getTextOfLatestToast());
        assertTrue(((Activity) view.getContext()).isFinishing());
    }

    /** The start screen loads the handshake, as on a device before the video is opened; answers the server's URL. */
    private String startApp() throws Exception {
        server = AppHost.startServer();
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClass(RuntimeEnvironment.getApplication(), StartActivity.class);
        started.add(0, Robolectric.buildActivity(StartActivity.class, intent).setup());
        AppHost.settle(3000);
        // The start screen must have launched its next activity, which is not built here; only the
        // startup it ran is needed.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
        return server.getBaseUrl();
    }

    /** The screen as the older screens start it, with the video URL as its data; its player. */
    private VideoView openVideo(String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setClass(RuntimeEnvironment.getApplication(), OldSchoolVideoActivity.class);
        final ActivityController<OldSchoolVideoActivity> controller = Robolectric.buildActivity(OldSchoolVideoActivity.class, intent).setup();
        started.add(0, controller);
        // The settle lets work queued during setup run before the view is read.
        AppHost.settle(500);
        return (VideoView) controller.get().findViewById(com.twitter.sdk.android.R.id.video_view);
    }
}
