package ru.belrolia.reader4.event.settings;

import ru.belrolia.reader4.event.BaseEvent;

/**
 * Posted when the login row of the settings is tapped.
 */
public class DoLoginSettingsClicked extends BaseEvent {
}
