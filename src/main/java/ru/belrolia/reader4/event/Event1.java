/*
 * Payload-free event; every send call posts a newly built instance.
 */
package ru.belrolia.reader4.event;

public class Event1 extends BaseEvent {

    public static void send() {
        new Event1().post();
    }

}
