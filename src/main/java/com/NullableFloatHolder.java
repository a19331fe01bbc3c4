/*
 * A mutable box for a Float that may be null; clearValue sets it back to null.
 */
package com;

public final class NullableFloatHolder {
    public Float value;

    public final Float getValue() {
        return value;
    }

    public final void clearValue() {
        value = null;
    }

    public final void setValue(Float value) {
        this.value = value;
    }
}
