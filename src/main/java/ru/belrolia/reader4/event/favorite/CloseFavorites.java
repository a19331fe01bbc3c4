package ru.belrolia.reader4.event.favorite;

import ru.belrolia.reader4.event.BaseEvent;

/**
 * Asks the favourites screen to close (its toolbar's navigation button).
 */
public class CloseFavorites extends BaseEvent {
}
