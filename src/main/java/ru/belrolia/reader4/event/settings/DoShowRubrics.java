/*
 * Event with no fields or behavior beyond its type.
 */
package ru.belrolia.reader4.event.settings;

public class DoShowRubrics {

    public DoShowRubrics() {
    }
}
