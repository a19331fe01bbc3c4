/*
 * Field-less marker class built through its public no-argument constructor only.
 */
package ru.belrolia.reader4.event.activitycontent;

public class DoRefreshContent {

    public DoRefreshContent() {}

}
