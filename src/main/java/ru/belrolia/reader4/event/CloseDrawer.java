/*
 * Event with no payload; each send call builds and posts a fresh instance.
 */
package ru.belrolia.reader4.event;

public class CloseDrawer extends BaseEvent {

    public static void send() {
        new CloseDrawer().post();
    }

}
