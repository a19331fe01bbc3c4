package com;

import de.greenrobot.event.EventBus;

/**
 * The one event bus of the app; screens register on it and tasks post their results to it.
 */
public final class EventBusManager {

    private EventBusManager() {
    }

    public static EventBus getInstance() {
        return EventBus.getDefault();
    }

    public static EventBus getDefault() {
        return getInstance();
    }
}
