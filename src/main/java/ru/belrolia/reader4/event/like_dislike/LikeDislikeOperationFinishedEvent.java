package ru.belrolia.reader4.event.like_dislike;

import ru.belrolia.reader4.event.BaseEvent;

/**
 * Posted when a like or dislike request ended; the message, when not empty, is shown to the user.
 */
public class LikeDislikeOperationFinishedEvent extends BaseEvent {
    public final String message;

    public LikeDislikeOperationFinishedEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
