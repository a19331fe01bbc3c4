/*
 * Event wrapping one object that may be null; listeners read it back through getObject after send
 * posts a new instance.
 */
package ru.belrolia.reader4.event;

import android.support.annotation.Nullable;

public class Event11 extends BaseEvent {

    private final Object mObject;

    public Event11(@Nullable Object obj) {
        mObject = obj;
    }

    public static void send(@Nullable Object obj) {
        new Event11(obj).post();
    }

    public Object getObject() {
        return mObject;
    }

}
