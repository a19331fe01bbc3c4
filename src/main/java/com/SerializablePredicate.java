/*
 * A boolean test over values whose type must be Serializable.
 */
package com;

import java.io.Serializable;

public interface SerializablePredicate<T extends Serializable> {
    boolean test(T value);
}
