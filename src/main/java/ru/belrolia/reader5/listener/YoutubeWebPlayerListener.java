/*
 * YouTube player listener that waits for the player to report ready, then loads the video ID given
 * at construction, starting at 0 seconds; a null ID leaves the player idle.
 */
package ru.belrolia.reader5.listener;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import kotlin.jvm.internal.Intrinsics;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;

public final class YoutubeWebPlayerListener extends AbstractYouTubePlayerListener {

    private final String youtubeId;

    public YoutubeWebPlayerListener(String id) {
        youtubeId = id;
    }

    @Override
    public void onReady(YouTubePlayer youTubePlayer) {
        Intrinsics.checkNotNullParameter(youTubePlayer, "youTubePlayer");
        if (youtubeId != null) {
            youTubePlayer.loadVideo(youtubeId, 0f);
        }
    }
}
