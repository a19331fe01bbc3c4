/*
 * Field-less marker class with a single empty constructor and no helpers.
 */
package ru.belrolia.reader4.event.activitymain;

public class DoRefreshContentMenu {

    public DoRefreshContentMenu() {}

}
