package ru.belrolia.reader4.event.feed;

import ru.belrolia.reader4.event.BaseEvent;

/**
 * Asks the feed pages to scroll back to their first item.
 */
public class SetNewsToStart extends BaseEvent {
}
