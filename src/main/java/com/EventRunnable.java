package com;

import ru.belrolia.reader4.event.BaseEvent;

/**
 * Posts an event on the event bus when run; BaseEvent.postDelayed hands it to the main handler.
 */
public class EventRunnable implements Runnable {

    private final BaseEvent mEvent;

    public EventRunnable(BaseEvent event) {
        mEvent = event;
    }

    @Override
    public void run() {
        EventBusManager.getInstance().post(mEvent);
    }
}
