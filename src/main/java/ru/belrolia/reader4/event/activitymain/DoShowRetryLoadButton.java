/*
 * Data-less marker class; instances come solely from the no-argument constructor.
 */
package ru.belrolia.reader4.event.activitymain;

public class DoShowRetryLoadButton {

    public DoShowRetryLoadButton() {}
}
