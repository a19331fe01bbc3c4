package ru.belrolia.reader4.event.settings;

import ru.belrolia.reader4.event.BaseEvent;

/**
 * Posted when the user accepts the privacy policy.
 */
public class GdprAccepted extends BaseEvent {
}
