/*
 * Marker class with only an empty constructor and no BaseEvent parent.
 */
package ru.belrolia.reader4.event.activitymain;

public class DoClose {

    public DoClose() {}
}
