package com;

/**
 * A navigation request passed over the event bus; the quiz screen receives it and does nothing.
 */
public class NavigationEvent {
}
