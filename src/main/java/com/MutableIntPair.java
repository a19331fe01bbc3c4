/*
 * A mutable holder of two ints exposed as IndicatorState, with plain accessors and no validation
 * or locking; both start at zero.
 */
package com;

public class MutableIntPair implements IndicatorState {
    public int first;
    public int second;

    public int getFirst() {
        return this.first;
    }

    public void setFirst(int i) {
        this.first = i;
    }

    public int getSecond() {
        return this.second;
    }

    public void setSecond(int i) {
        this.second = i;
    }
}
