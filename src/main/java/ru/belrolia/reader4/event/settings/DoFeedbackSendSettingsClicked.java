package ru.belrolia.reader4.event.settings;

import ru.belrolia.reader4.event.BaseEvent;

/**
 * Posted when the send-feedback row of the settings is tapped.
 */
public class DoFeedbackSendSettingsClicked extends BaseEvent {
}
