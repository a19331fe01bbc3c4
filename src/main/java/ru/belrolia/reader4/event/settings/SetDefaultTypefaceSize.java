package ru.belrolia.reader4.event.settings;

import ru.belrolia.reader4.event.BaseEvent;

/**
 * Asks the settings to put the text size back to its default.
 */
public class SetDefaultTypefaceSize extends BaseEvent {
}
