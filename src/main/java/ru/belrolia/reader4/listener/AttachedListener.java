package ru.belrolia.reader4.listener;

/**
 * Told when the view that holds it is attached to a window.
 */
public interface AttachedListener {
    void onAttached();
}
