/*
 * Event carrying an arbitrary object and an integer result, both fixed at construction; send
 * builds and posts one in a single step.
 */
package ru.belrolia.reader4.event;

public class Event10 extends BaseEvent {

    private final Object mObject;
    private final int mResult;

    public Event10(Object obj, int res) {
        mObject = obj;
        mResult = res;
    }

    public static void send(Object obj, int res) {
        new Event10(obj, res).post();
    }

    public Object getObject() {
        return mObject;
    }

    public int getResult() {
        return mResult;
    }

}
