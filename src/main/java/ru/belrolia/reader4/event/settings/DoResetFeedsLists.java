package ru.belrolia.reader4.event.settings;

import ru.belrolia.reader4.event.BaseEvent;

/**
 * Posted after the set of shown feeds changed in the settings.
 */
public class DoResetFeedsLists extends BaseEvent {
}
