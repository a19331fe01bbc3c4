package ru.belrolia.reader4.event.settings;

import ru.belrolia.reader4.event.BaseEvent;

/**
 * Asks the settings to show another of their screens.
 */
public class DoShowAnotherSettingsScreen extends BaseEvent {

    public final int typeScreenSettings;

    public DoShowAnotherSettingsScreen(int typeScreenSettings) {
        this.typeScreenSettings = typeScreenSettings;
    }
}
