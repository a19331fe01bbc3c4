package ru.belrolia.reader4.event.feed;

import ru.belrolia.reader4.event.BaseEvent;

/**
 * Asks FeedActivity to show one feed page alone: the intent's feed or the default one.
 */
public class ShowNewsPageFragment extends BaseEvent {
}
