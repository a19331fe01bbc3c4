package ru.belrolia.reader4.event.sound_player;

import ru.belrolia.reader4.event.BaseEvent;

/**
 * Asks the player service to move the track at path to seekTo milliseconds.
 */
public class RequestSeekTo extends BaseEvent {
    private final String path;
    private final long seekTo;

    public RequestSeekTo(String path, long seekTo) {
        this.path = path;
        this.seekTo = seekTo;
    }

    public String getPath() {
        return path;
    }

    public long getSeekTo() {
        return seekTo;
    }
}
