/*
 * Event wrapping one object, stored without checks, that send posts in a new instance; getObject
 * returns that same reference.
 */
package ru.belrolia.reader4.event;

public class NetworkErrorEvent extends BaseEvent {

    private final Object mObject;

    public NetworkErrorEvent(Object obj) {
        mObject = obj;
    }

    public static void send(Object obj) {
        new NetworkErrorEvent(obj).post();
    }

    public Object getObject() {
        return mObject;
    }

}
