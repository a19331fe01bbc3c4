/*
 * Plays one YouTube video, named by the YOUTUBE_ID extra, in a full-screen window through the
 * YouTube player library. onCreate strips any query part from the id and starts player
 * initialization with a key taken from ApiEngineHelper. The library then calls back either
 * onInitializationSuccess, which keeps the player and loads the video, or onInitializationFailure,
 * which replaces this screen with WebYoutubeActivity for the same id. Failures while loading the
 * video or resuming go to retryInitialize. Its initAttempted flag lets the player be initialized
 * once more before the screen gives up and finishes.
 */
package ru.belrolia.reader.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.BaseYoutubeActivity;
import com.CrashReporter;
import kotlin.jvm.internal.Intrinsics;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.text.Regex;
import kotlin.text.StringsKt;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader5.ui.activity.WebYoutubeActivity;

/** Displays a YouTube video in full screen. */
public final class YoutubeActivity extends BaseYoutubeActivity implements
        YouTubePlayer.OnFullscreenListener {
    public String youtubeId;
    public YouTubePlayerView playerView;
    public YouTubePlayer player;
    /**
     * Set after the first retry, so a later failure finishes the activity instead of retrying
     * again.
     */
    public boolean initAttempted;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Title bar and status bar are removed before setContentView, since window features must
        // be requested before the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_youtube);

        // Without an id there is nothing to play, so the screen closes at once and skips player
        // setup.
        if (getIntent() == null || getIntent().getStringExtra("YOUTUBE_ID") == null) {
            finish();
            return;
        }

        youtubeId = getIntent().getStringExtra("YOUTUBE_ID");
        if (!TextUtils.isEmpty(youtubeId)) {
            Intrinsics.checkNotNull(youtubeId);
            // Drop any query part that follows the video id
            if (StringsKt.contains(youtubeId, "?", false)) {
                String str = youtubeId;
                Intrinsics.checkNotNull(str);
                // Splitting on a literal question mark and keeping the first piece drops the
                // query; for example abc123?t=30 becomes abc123.
                List split = new Regex("\\?").split(str, 0);
                if (!split.isEmpty()) {
                    youtubeId = ((String[]) split.toArray(new String[0]))[0];
                }
            }
        }
        playerView = findViewById(R.id.youtube_player);
        if (playerView != null) {
            // This activity is passed as the listener, so the outcome arrives in
            // onInitializationSuccess or onInitializationFailure.
            playerView.initialize(ApiEngineHelper.getInstance().getGcpKey(), this);
        }
    }

    @Override
    public void onDestroy() {
        // player is set only after a successful initialization, so release runs only in that case.
        if (player != null) {
            Intrinsics.checkNotNull(player);
            player.release();
        }
        super.onDestroy();
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        Intrinsics.checkNotNullParameter(provider, "provider");
        Intrinsics.checkNotNullParameter(errorReason, "errorReason");
        finish();
        // The fallback screen gets the already trimmed id under the same extra key.
        Intent intent = new Intent(getApplicationContext(), WebYoutubeActivity.class);
        intent.putExtra("YOUTUBE_ID", youtubeId);
        startActivity(intent);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        Intrinsics.checkNotNullParameter(provider, "provider");
        Intrinsics.checkNotNullParameter(youTubePlayer, "player");
        player = youTubePlayer;
        youTubePlayer.addFullscreenControlFlag(8);
        // This activity becomes the full-screen listener, but onFullscreen ignores every change.
        youTubePlayer.setOnFullscreenListener(this);

        // When the player restored its own state the video is not loaded again, so playback can
        // continue where it was.
        if (!wasRestored) {
            try {
                youTubePlayer.loadVideo(youtubeId);
            } catch (Exception e) {
                CrashReporter.recordException(e);
                retryInitialize();
            }
        }
    }

    @Override
    public void onResume() {
        // An exception from the superclass's resume is reported and handled like a player failure,
        // through retryInitialize, instead of crashing the screen.
        try {
            super.onResume();
        } catch (Exception e) {
            CrashReporter.recordException(e);
            retryInitialize();
        }
    }

    // Re-initializes the player once; finishes on the second failure
    public final void retryInitialize() {
        if (initAttempted) {
            finish();
        } else {
            try {
                if (playerView != null) {
                    playerView.initialize(ApiEngineHelper.getInstance().getGcpKey(), this);
                }
            } catch (Exception e) {
                CrashReporter.recordException(e);
                finish();
            }
            // Set even when initialize threw and finish was already called, so any later failure
            // finishes instead of retrying.
            initAttempted = true;
        }
    }

    @Override
    public AssetManager getAssets() {
        // Hands out the asset manager of this activity's resources rather than the one the base
        // class would return.
        return getResources().getAssets();
    }

    @Override
    public void onFullscreen(boolean z) {
    }

    @Override
    public YouTubePlayer.Provider getYouTubePlayerProvider() {
        // The not-null check throws when the player view is missing, for example after onCreate
        // finished early for lack of an id.
        YouTubePlayerView view = playerView;
        Intrinsics.checkNotNull(view);
        return view;
    }
}
