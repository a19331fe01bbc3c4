/*
 * Contract for joining two values: canMerge tests an end against a start, and merge combines them
 * with a group.
 */
package com;

public interface Merger<T> {
    boolean canMerge(T end, T start);
    T merge(T group, T end, T start);
}
