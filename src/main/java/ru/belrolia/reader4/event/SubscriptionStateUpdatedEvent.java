package ru.belrolia.reader4.event;

/**
 * Posted when the state of the subscription changes, so the settings show it again.
 */
public class SubscriptionStateUpdatedEvent extends BaseEvent {
}
