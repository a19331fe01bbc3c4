package com;

import ru.belrolia.reader4.event.BaseEvent;

/**
 * An event without data that screens receive and ignore.
 */
public class GenericEvent extends BaseEvent {
}
