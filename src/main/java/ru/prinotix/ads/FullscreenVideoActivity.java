/*
 * Full-screen player started through show() with the URL carried as an intent extra. onCreate
 * builds a black frame holding a VideoView with media controls and starts playback at once. The
 * activity finishes itself on completion, or on a player error after logging it.
 */
package ru.prinotix.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video an MRAID ad asks for (mraid.playVideo) over the whole screen, and closes when
 * it ends or can't be played.
 */
public class FullscreenVideoActivity extends Activity {
    private static final String INTENT_PARAM_URL = "url";

    public static void show(Context context, String url) {
        Intent i = new Intent(context, FullscreenVideoActivity.class);
        i.putExtra(INTENT_PARAM_URL, url);
        // Starting an activity from a non-activity context, such as the application context,
        // requires FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features can't be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        setContentView(root);

        VideoView videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setMediaController(new MediaController(this));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                AdsLog.e("Cannot play video: " + what + " " + extra);
                finish();
                // Returning true marks the error as handled, so VideoView neither shows its own
                // error dialog nor also calls the completion listener.
                return true;
            }
        });
        // A missing url extra gives null here, which Uri.parse doesn't accept.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra(INTENT_PARAM_URL)));
        videoView.start();
    }
}
