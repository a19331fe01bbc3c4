package ru.belrolia.reader4.event.comments;

import ru.belrolia.reader4.event.BaseEvent;

/**
 * Posted when a reaction to a comment is being sent.
 */
public class CommentLikeDislikeStartedEvent extends BaseEvent {
}
