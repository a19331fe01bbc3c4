package ru.belrolia.reader4.event.settings;

import ru.belrolia.reader4.event.BaseEvent;

/**
 * Asks the settings screen to close (its toolbar's navigation button).
 */
public class CloseSettings extends BaseEvent {
}
