/*
 * Marker class with no fields, created through its empty public constructor.
 */
package ru.belrolia.reader4.event.activitymain;

public class ShowAlertResetSetting {

    public ShowAlertResetSetting() {}
}
