package ru.belrolia.reader4.event.feed;

import ru.belrolia.reader4.event.BaseEvent;

/**
 * A feed list was scrolled back to its first item.
 */
public class FirstItemScrolled extends BaseEvent {
}
