package ru.belrolia.reader4.event.settings;

import ru.belrolia.reader4.event.BaseEvent;

/**
 * Posted after the order of the main feed ("settings_ordered_main") changed.
 */
public class DoResetMain extends BaseEvent {
}
