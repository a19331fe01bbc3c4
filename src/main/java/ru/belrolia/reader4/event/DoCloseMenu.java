/*
 * Payload-free marker class; unlike the BaseEvent subclasses it has no send helper.
 */
package ru.belrolia.reader4.event;

public class DoCloseMenu {

    public DoCloseMenu() {}

}
