/*
 * Payload-free event; a call to send posts one fresh object.
 */
package ru.belrolia.reader4.event;

public class Event3 extends BaseEvent {

    public static void send() {
        new Event3().post();
    }

}
