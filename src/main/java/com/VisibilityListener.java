package com;

/**
 * Told when a watched view comes on screen or leaves it.
 */
public interface VisibilityListener {
    void onVisible();

    void onInvisible();
}
