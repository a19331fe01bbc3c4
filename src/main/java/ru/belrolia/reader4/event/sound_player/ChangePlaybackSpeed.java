package ru.belrolia.reader4.event.sound_player;

import ru.belrolia.reader4.event.BaseEvent;

/**
 * Asks the player service to play at another speed (1 is normal).
 */
public class ChangePlaybackSpeed extends BaseEvent {
    private final float playbackSpeed;

    public ChangePlaybackSpeed(float playbackSpeed) {
        this.playbackSpeed = playbackSpeed;
    }

    public float getPlaybackSpeed() {
        return playbackSpeed;
    }
}
