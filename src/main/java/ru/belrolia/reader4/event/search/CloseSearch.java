package ru.belrolia.reader4.event.search;

import ru.belrolia.reader4.event.BaseEvent;

/**
 * Asks the search screen to close (its toolbar's navigation button).
 */
public class CloseSearch extends BaseEvent {
}
