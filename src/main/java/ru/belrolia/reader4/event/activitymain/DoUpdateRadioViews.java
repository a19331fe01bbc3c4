/*
 * Empty marker class with no fields, parent event type or send helper.
 */
package ru.belrolia.reader4.event.activitymain;

public class DoUpdateRadioViews {

    public DoUpdateRadioViews() {}

}
