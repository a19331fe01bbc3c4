/*
 * Static hooks that take an ExoPlayer track selection and do nothing. The chunk hook always
 * returns false, so it never asks for a chunk load to be cancelled.
 */
package com;

import com.google.android.exoplayer2.source.chunk.Chunk;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;

import java.util.List;

public final class TrackSelectionCallbacks {
    public static void onTrackEnable(ExoTrackSelection exoTrackSelection) {
    }

    public static void onTrackDisable(ExoTrackSelection exoTrackSelection) {
    }

    public static void onPlayingStateChanged(ExoTrackSelection exoTrackSelection, boolean playingState) {
    }

    public static boolean shouldCancelChunkLoad(ExoTrackSelection exoTrackSelection, long i, Chunk chunk, List list) {
        return false;
    }
}
