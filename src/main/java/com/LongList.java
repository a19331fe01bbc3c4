/*
 * Holds an append-only list of longs, with a logical size kept apart from the backing array's
 * length.
 */
package com;

public class LongList implements LongContainer {
    public int size = 0;
    public long[] values;

    /**
     * The array grows to exactly the requested length. Because add asks for size + 1, every append
     * past the current length reallocates and copies.
     */
    public void ensureCapacity(int capacity) {
        if (capacity == 0) return;
        long [] vs = values;
        if (vs != null && vs.length >= capacity) {
            return;
        }

        synchronized (this) {
            long[] newValues = new long[capacity];
            if (values != null) {
                System.arraycopy(values, 0, newValues, 0, values.length);
            }
            values = newValues;
        }
    }

    @Override
    public boolean contains(long n) {
        // Only the first size slots are searched, so values left behind by clear are not matched.
        if (values == null) return false;
        for (int i = 0; i < size; i++) {
            if (values[i] == n) return true;
        }

        return false;
    }

    public void add(long n) {
        ensureCapacity(size + 1);
        values[size++] = n;
    }

    /**
     * The backing array and its old values are kept. Only the logical length is reset.
     */
    public void clear() {
        size = 0;
    }

    /**
     * The index is checked only against the array length, not against size.
     */
    public long get(int index) {
        return values[index];
    }

    public int size() {
        return size;
    }
}
