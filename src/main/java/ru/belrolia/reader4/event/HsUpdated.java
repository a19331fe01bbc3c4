package ru.belrolia.reader4.event;

/**
 * Posted on the main thread when the handshake in use may have changed.
 */
public class HsUpdated {
}
