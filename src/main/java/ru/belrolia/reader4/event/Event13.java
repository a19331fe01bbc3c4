/*
 * Payload-free event whose static send builds and posts one instance.
 */
package ru.belrolia.reader4.event;

public class Event13 extends BaseEvent {

    public static void send() {
        new Event13().post();
    }
}
