/*
 * Yields an int progression from start to end inclusive, one step at a time: next holds the value
 * to return, and hasRemaining goes false once end itself has been returned or when the range is
 * empty.
 */
package com;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

public final class IntRangeIterator extends IntIterator {
    public boolean hasRemaining;
    public final int step;
    public int next;
    public final int end;

    public IntRangeIterator(int start, int end, int step) {
        this.step = step;
        this.end = end;
        boolean z = false;
        // Example: 1, 5, 2 yields 1, 3, 5; 5, 1, 1 is empty and nextInt throws. Stopping needs
        // next to hit end exactly.
        if (step > 0 ? start <= end : start >= end) {
            z = true;
        }
        this.hasRemaining = z;
        this.next = !z ? end : start;
    }

    @Override
    public int nextInt() {
        int value = this.next;
        if (value == this.end) {
            if (!this.hasRemaining) {
                throw new NoSuchElementException();
            }
            this.hasRemaining = false;
        } else {
            this.next += this.step;
        }
        return value;
    }

    @Override
    public boolean hasNext() {
        return this.hasRemaining;
    }
}
