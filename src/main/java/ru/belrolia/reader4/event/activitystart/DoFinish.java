/*
 * Event type with no fields; only its class carries information.
 */
package ru.belrolia.reader4.event.activitystart;

public class DoFinish {
    public DoFinish() {
    }
}
