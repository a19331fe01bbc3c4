package ru.belrolia.reader4.event.settings;

import ru.belrolia.reader4.event.BaseEvent;

/**
 * Asks the settings to show the notification settings again.
 */
public class DoUpdateNotifications extends BaseEvent {
}
