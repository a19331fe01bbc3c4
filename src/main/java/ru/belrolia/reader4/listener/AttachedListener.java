package ru.belrolia.reader4.listener;

/**
 * Told when a view is attached to its window.
 */
public interface AttachedListener {
    void onAttached();
}
