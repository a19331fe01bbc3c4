package ru.belrolia.reader4.event.settings;

import ru.belrolia.reader4.event.BaseEvent;

/**
 * Asks the settings to show the data management screen's values again.
 */
public class DoUpdateDataManagement extends BaseEvent {
}
