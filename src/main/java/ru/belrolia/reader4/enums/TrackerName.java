/*
 * Two constants naming trackers; the enum holds no fields or methods.
 */
package ru.belrolia.reader4.enums;

public enum TrackerName {
    APP_TRACKER,
    GLOBAL_TRACKER,
}
