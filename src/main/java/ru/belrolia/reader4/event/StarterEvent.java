/*
 * Wraps an event in a Runnable, so the event is posted only when run is called, such as from a
 * scheduled task.
 */
package ru.belrolia.reader4.event;

import android.support.annotation.NonNull;

public class StarterEvent implements Runnable {

    private final BaseEvent mEvent;

    public StarterEvent(@NonNull BaseEvent event) {
        mEvent = event;
    }

    @Override
    public void run() {
        mEvent.post();
    }
}
