/*
 * Null-handling helpers. The hash and equals methods defer to java.util.Objects through the nested
 * ObjectsImpl, and the two requireNonNull overloads return their argument or throw
 * NullPointerException.
 */
package com;

import java.util.Objects;

public class ObjectUtils {
    public static <T> T requireNonNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    /**
     * Null gives defaultValue, which may itself be null.
     */
    public static String toStringOrDefault(Object value, String defaultValue) {
        return value != null ? value.toString() : defaultValue;
    }

    public static int hash(Object... values) {
        return ObjectsImpl.hash(values);
    }

    public static boolean equals(Object a, Object b) {
        return ObjectsImpl.equals(a, b);
    }

    public static class ObjectsImpl {

        public static int hash(Object... values) {
            // The array is passed straight through as the varargs array, not wrapped, so the
            // result equals Arrays.hashCode(values).
            return Objects.hash(values);
        }

        public static boolean equals(Object a, Object b) {
            return Objects.equals(a, b);
        }
    }

    /**
     * The one-argument overload throws NullPointerException without a message.
     */
    public static <T> T requireNonNull(T value) {
        // Для null бросает NullPointerException
        value.getClass();
        return value;
    }
}
