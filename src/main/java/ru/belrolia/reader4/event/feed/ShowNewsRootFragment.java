package ru.belrolia.reader4.event.feed;

import ru.belrolia.reader4.event.BaseEvent;

/**
 * Asks FeedActivity to show the root fragment of the feeds.
 */
public class ShowNewsRootFragment extends BaseEvent {
}
