/*
 * Holds an immutable pairing of a non-null name with an optional value, with equality and hashing
 * over both fields.
 */
package com;

import kotlin.jvm.internal.Intrinsics;

public final class NamedValue {
    public final String name;
    public final Object value;

    public NamedValue(String str, Object obj) {
        // A null name fails here, which lets hashCode call name.hashCode() without a check.
        Intrinsics.checkNotNullParameter(str, "name");
        this.name = str;
        this.value = obj;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NamedValue)) {
            return false;
        }
        NamedValue namedValue = (NamedValue) obj;
        if (!Intrinsics.areEqual(this.name, namedValue.name)) {
            return false;
        }
        return Intrinsics.areEqual(this.value, namedValue.value);
    }

    @Override
    public int hashCode() {
        // A null value adds 0. For example, name "a" with a null value hashes to 97 × 31 = 3007.
        return (this.name.hashCode() * 31) + (this.value == null ? 0 : this.value.hashCode());
    }

    @Override
    public String toString() {
        return "ValueElement(name=" + this.name + ", value=" + this.value + ")";
    }
}
