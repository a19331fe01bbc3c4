/*
 * Empty marker class with only a no-argument constructor and no send helper.
 */
package ru.belrolia.reader4.event.activitycontent;

public class DoClose {

    public DoClose() {}
}
