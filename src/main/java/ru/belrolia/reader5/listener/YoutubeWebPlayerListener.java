package ru.belrolia.reader5.listener;

import com.AbstractYouTubePlayerListener;
import kotlin.jvm.internal.Intrinsics;
import com.YouTubePlayer;

public final class YoutubeWebPlayerListener extends AbstractYouTubePlayerListener {

    private final String youtubeId;

    public YoutubeWebPlayerListener(String id) {
        youtubeId = id;
    }

    /**
     * The given id is used with 0f as the second argument.
     */
    @Override
    public void onReady(YouTubePlayer youTubePlayer) {
        Intrinsics.checkNotNullParameter(youTubePlayer, "youTubePlayer");
        // With a null id the player gets no call.
        if (youtubeId != null) {
            youTubePlayer.ʿ(youtubeId, 0f);
        }
    }
}
