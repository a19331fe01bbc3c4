package com;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubePlayer;

/**
 * Base of the full-screen YouTube screen: hosts the player view and hears whether its player started.
 */
public abstract class BaseYoutubeActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    /** The view whose player this screen starts. */
    public abstract YouTubePlayer.Provider getYouTubePlayerProvider();
}
