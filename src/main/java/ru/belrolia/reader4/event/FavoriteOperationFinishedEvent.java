package ru.belrolia.reader4.event;

/**
 * Posted when adding or removing a favourite ended; the message, when not empty, is shown to the
 * user.
 */
public class FavoriteOperationFinishedEvent extends BaseEvent {
    public final String message;

    public FavoriteOperationFinishedEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
