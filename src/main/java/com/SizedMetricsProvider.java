/*
 * Supplies width, height and per-key counts, and can be reset.
 */
package com;

import java.util.Map;

public interface SizedMetricsProvider {
    Map<MetricKey, Integer> getCounts();

    int getHeight();

    int getWidth();

    void reset();
}
