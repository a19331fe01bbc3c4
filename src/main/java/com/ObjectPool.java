/*
 * Contract for acquiring and releasing reusable instances, one at a time or in bulk.
 */
package com;

public interface ObjectPool<T> {
    T acquire();

    boolean release(T instance);

    void releaseAll(T[] instances, int count);
}
