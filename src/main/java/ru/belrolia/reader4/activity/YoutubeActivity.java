/*
 * Plays one YouTube video whose id arrives in the launching intent's YOUTUBE_ID extra. onCreate
 * checks that the app context and its config exist, sets up the window and layout, trims the id,
 * and starts the player view's asynchronous initialization with this activity as listener. On
 * success the player is kept in a field, gets this activity as fullscreen listener, and loads the
 * video unless it was restored. onDestroy releases that player if one was delivered.
 */
package ru.belrolia.reader4.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import ru.belrolia.reader4.R;
import ru.belrolia.reader4.common.AppContext;

public class YoutubeActivity extends BaseActivity2 implements YouTubePlayer.OnFullscreenListener {
    private YouTubePlayer player;
    private YouTubePlayerView playerView;
    private String videoId;

    @Override
    protected final YouTubePlayer.Provider getPlayerProvider() {
        // Null until onCreate has found the view.
        return this.playerView;
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the shared config the activity closes before any layout is set.
        if (AppContext.getInstance() == null || AppContext.getInstance().config == null) {
            finish();
            return;
        }
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.activity_youtube_view);
        // A missing extra ends the activity, but an empty string passes through unchanged.
        if (getIntent() == null || getIntent().getStringExtra("YOUTUBE_ID") == null) {
            finish();
            return;
        }
        this.videoId = getIntent().getStringExtra("YOUTUBE_ID");
        // Drop any query part following the video id
        if (!TextUtils.isEmpty(this.videoId) && this.videoId.contains("?")) {
            String[] splitVid = this.videoId.split("\\?");
            if (splitVid.length > 0) {
                this.videoId = splitVid[0];
            }
        }
        this.playerView = (YouTubePlayerView) findViewById(R.id.youtube_player);
        this.playerView.initialize("YOUR_YOUTUBE_API_KEY", this);
    }

    @Override
    protected void onDestroy() {
        // The player stays null if initialization never succeeded.
        if (this.player != null) {
            this.player.release();
        }
        super.onDestroy();
    }

    @Override
    public void onFullscreen(boolean isFullscreen) {
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        this.player = player;
        this.player.addFullscreenControlFlag(8);
        this.player.setOnFullscreenListener(this);
        // A restored player already holds its earlier state, so the video is loaded only on a
        // fresh start.
        if (!wasRestored) {
            player.loadVideo(this.videoId);
        }
    }
}
