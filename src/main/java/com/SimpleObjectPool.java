/*
 * Fixed-capacity object pool that works as a stack over an array. release pushes onto the top, and
 * acquire pops the most recently released object, or returns null when the pool is empty. The
 * capacity must be positive and never grows. There is no synchronization.
 */
package com;

/**
 * Пул объектов.
 */
public class SimpleObjectPool<T> implements ObjectPool<T> {
    public SimpleObjectPool(int initPoolSize) {
        if (initPoolSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
        currentPool = new Object[initPoolSize];
    }

    @Override
    public T acquire() {
        if (size > 0) {
            final int lastPooledIndex = size - 1;
            Object instance = currentPool[lastPooledIndex];
            // Clearing the slot stops the pool from keeping a reference to an object that is now
            // in use.
            currentPool[lastPooledIndex] = null;
            size--;
            return (T) instance;
        }
        return null;
    }

    @Override
    public boolean release(T instance) {
        // A full pool returns false, and the caller keeps the object.
        if (size < currentPool.length) {
            currentPool[size] = instance;
            size++;
            return true;
        }
        return false;
    }

    @Override
    public void releaseAll(T[] elements, int expectedSize) {
        // Only min(expectedSize, elements.length) elements are considered, and those past capacity
        // are skipped silently: with capacity 4 and 3 pooled, only elements[0] is taken.
        int releasedElementsToAdd = expectedSize > elements.length ? elements.length : expectedSize;
        for (int i = 0; i < releasedElementsToAdd; i++) {
            if (size < currentPool.length) {
                currentPool[size] = elements[i];
                size++;
            }
        }
    }

    public int size;
    public final Object[] currentPool;

}
