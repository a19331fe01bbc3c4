package com;

/**
 * Exposes playback state, events and scale as flows.
 */
public interface PlaybackControls {
    StateFlow<TaskResult> getStateFlow();
    ValueFlow<PlaybackEvent> getEventFlow();
    ValueFlow<Float> getScaleFlow();
    void release();

    boolean isPlaying();
}
