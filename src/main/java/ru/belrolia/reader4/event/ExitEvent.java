package ru.belrolia.reader4.event;

/**
 * Ends the time in which a second back press leaves the app.
 */
public class ExitEvent extends BaseEvent {
}
