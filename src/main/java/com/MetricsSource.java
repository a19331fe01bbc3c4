/*
 * Exposes a float width and height plus an enabled flag.
 */
package com;

public interface MetricsSource {
    float getWidth();

    float getHeight();

    boolean isEnabled();
}
