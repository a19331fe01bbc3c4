package ru.belrolia.riadata.settings.di.internal;

/**
 * Feed settings, reached through feedPrefs(); nothing in the app reads a member of it yet.
 */
public interface RiaFeedPrefs {
}
