package ru.belrolia.reader4.event;

/**
 * Asks the tag screen to close (its toolbar's navigation button).
 */
public class CloseTagActivity extends BaseEvent {
}
