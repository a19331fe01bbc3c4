/*
 * Payload-free marker class; it neither extends BaseEvent nor offers send.
 */
package ru.belrolia.reader4.event.activitymain;

public class DoFinish {

    public DoFinish() {}
}
