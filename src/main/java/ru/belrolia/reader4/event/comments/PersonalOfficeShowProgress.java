package ru.belrolia.reader4.event.comments;

import ru.belrolia.reader4.event.BaseEvent;

/**
 * Posted while the login to the personal office runs.
 */
public class PersonalOfficeShowProgress extends BaseEvent {
}
