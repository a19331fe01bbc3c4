package ru.belrolia.reader4.event.content_edition;

import ru.belrolia.reader4.event.BaseEvent;

/**
 * Posted when the edition screen closes, so the start screen loads again.
 */
public class DoCloseContentEdition extends BaseEvent {
}
