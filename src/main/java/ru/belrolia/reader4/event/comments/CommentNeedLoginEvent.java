package ru.belrolia.reader4.event.comments;

import ru.belrolia.reader4.event.BaseEvent;

/**
 * Posted when an action on comments needs the user to log in first.
 */
public class CommentNeedLoginEvent extends BaseEvent {
}
