/*
 * Single-object event; send builds an instance around the argument and posts it.
 */
package ru.belrolia.reader4.event;

public class Event6 extends BaseEvent {

    private final Object mObject;

    public Event6(Object obj) {
        mObject = obj;
    }

    public static void send(Object obj) {
        new Event6(obj).post();
    }

    public Object getObject() {
        return mObject;
    }

}
