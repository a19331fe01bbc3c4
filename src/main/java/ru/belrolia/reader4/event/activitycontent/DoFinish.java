/*
 * Plain marker class: no fields, no BaseEvent parent, no send method.
 */
package ru.belrolia.reader4.event.activitycontent;

public class DoFinish {

    public DoFinish() {}
}
