package ru.belrolia.reader4.event.settings;

import ru.belrolia.reader4.event.BaseEvent;

/**
 * Asks the settings screen to show the list of settings.
 */
public class ShowListSettingsFragment extends BaseEvent {
}
