package ru.belrolia.reader4.event.settings;

import ru.belrolia.reader4.event.BaseEvent;

/**
 * Posted after the theme or the font size changed; screens restyle themselves on it.
 */
public class DoResetStyle extends BaseEvent {
}
