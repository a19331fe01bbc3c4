/*
 * An ArrayPool of int arrays with tag IntegerArrayPool and max size 4. Each array's size is its
 * length, and new arrays are zero-filled.
 */
package com;

public final class IntArrayPool implements ArrayPool<int[]> {
    @Override
    public String getTag() {
        return "IntegerArrayPool";
    }

    @Override
    public int getMaxSize() {
        return 4;
    }

    @Override
    public int sizeOf(int[] data) {
        return data.length;
    }

    @Override
    public int[] newArray(int length) {
        return new int[length];
    }
}
