package ru.belrolia.reader4.event.settings;

import ru.belrolia.reader4.event.BaseEvent;

/**
 * Asks the settings to show all their values again.
 */
public class DoUpdateAllData extends BaseEvent {
}
