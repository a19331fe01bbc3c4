package ru.belrolia.reader4.event.like_dislike;

import ru.belrolia.reader4.event.BaseEvent;

/**
 * Posted when a like or dislike request starts.
 */
public class LikeDislikeOperationStartedEvent extends BaseEvent {
}
