/*
 * Static hooks, one for each Player.Listener callback, each taking the listener as its first
 * argument followed by that callback's values. Every body is empty: the listener is never called
 * and no argument is read, so a call through any of these methods has no effect and cannot fail on
 * a null argument.
 */
package com;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.device.DeviceInfo;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.video.VideoSize;

import java.util.List;

/**
 * Empty default implementations of {@link Player.Listener} callbacks.
 */
public final class PlayerListenerDispatch {

    public static void dispatchAudioAttributes(Player.Listener listener, AudioAttributes audioAttributes) {
    }

    public static void dispatchPlaybackState(Player.Listener listener, int state) {
    }

    public static void dispatchAvailableCommands(Player.Listener listener, Player.Commands availableCommands) {
    }

    /**
     * cues and cueGroups are raw Lists; since they are never read, their element types are never
     * checked.
     */
    public static void dispatchCues(Player.Listener listener, List cues) {
    }

    public static void dispatchDeviceInfo(Player.Listener listener, DeviceInfo deviceInfo) {
    }

    public static void dispatchDeviceVolumeChanged(Player.Listener listener, int volume, boolean muted) {
    }

    /**
     * The combined Events set is neither inspected nor forwarded, so individual callbacks are not
     * derived from it.
     */
    public static void dispatchEvents(Player.Listener listener, Player player, Player.Events events) {
    }

    public static void dispatchIsLoading(Player.Listener listener, boolean isLoading) {
    }

    public static void dispatchIsPlaying(Player.Listener listener, boolean isPlaying) {
    }

    public static void dispatchMediaItemTransition(Player.Listener listener, MediaItem mediaItem, int mediaItemTransitionReason) {
    }

    public static void dispatchMediaMetadata(Player.Listener listener, MediaMetadata mediaMetadata) {
    }

    public static void dispatchMetadata(Player.Listener listener, Metadata metadata) {
    }

    public static void dispatchPlayWhenReadyChanged(Player.Listener listener, boolean playWhenReady, int reason) {
    }

    public static void dispatchPlaybackParameters(Player.Listener listener, PlaybackParameters playbackParameters) {
    }

    public static void dispatchRepeatMode(Player.Listener listener, int repeatMode) {
    }

    public static void dispatchShuffleMode(Player.Listener listener, int shuffleMode) {
    }

    public static void dispatchPlayerError(Player.Listener listener, ExoPlaybackException error) {
    }

    public static void dispatchVideoSize(Player.Listener listener, VideoSize videoSize) {
    }

    /**
     * Both position snapshots and the reason are ignored, and no discontinuity reaches the
     * listener.
     */
    public static void dispatchPositionDiscontinuity(
            Player.Listener listener, Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int discontinuityReason) {
    }

    public static void dispatchVolume(Player.Listener listener, float audioVolume) {
    }

    public static void dispatchSkipSilence(Player.Listener listener, boolean skipSilenceEnabled) {
    }

    public static void dispatchSurfaceSize(Player.Listener listener, int width, int height) {
    }

    public static void dispatchTimelineChanged(Player.Listener listener, Timeline timeline, int reason) {
    }

    public static void dispatchTracksChanged(
            Player.Listener listener, TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    public static void dispatchIdle(Player.Listener listener) {
    }

    public static void dispatchPlaybackSuppressionReason(Player.Listener listener, int playbackSuppressionReason) {
    }

    public static void dispatchShuffleModeEnabled(Player.Listener listener, boolean shuffleModeEnabled) {
    }

    public static void dispatchCueGroups(Player.Listener listener, List cueGroups) {
    }
}
