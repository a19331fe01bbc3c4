package ru.belrolia.reader4.event.sound_player;

import ru.belrolia.reader4.event.BaseEvent;

/**
 * Asks the player service to post its state (ServiceStatusAnswer).
 */
public class RequestServiceStatus extends BaseEvent {
    private final String path;

    public RequestServiceStatus(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
