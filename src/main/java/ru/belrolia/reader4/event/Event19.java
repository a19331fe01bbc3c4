/*
 * Event with no fields; send builds one and posts it straight away.
 */
package ru.belrolia.reader4.event;

public class Event19 extends BaseEvent {

    public static void send() {
        new Event19().post();
    }
}
