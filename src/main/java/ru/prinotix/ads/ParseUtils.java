/*
 * Coerces loosely typed values to boolean, int or long, taking Number instances directly and
 * otherwise parsing their trimmed text.
 */
package ru.prinotix.ads;

/**
 * Lenient conversions of settings and JSON values: numbers, booleans or their text.
 */
class ParseUtils {

    static boolean objToBoolean(Object value) {
        if (value instanceof Boolean) return (Boolean) value;
        if (value instanceof Number) return ((Number) value).intValue() != 0;
        if (value == null) return false;
        String text = value.toString().trim();
        // Only "true" in any case, or "1", is true, so the text "2" gives false while the number 2
        // gives true.
        return text.equalsIgnoreCase("true") || text.equals("1");
    }

    static int objToInt(Object value) {
        if (value instanceof Number) return ((Number) value).intValue();
        // Non-numeric text throws NumberFormatException, and null throws NullPointerException,
        // unlike objToBoolean.
        return Integer.parseInt(value.toString().trim());
    }

    static long objToLong(Object value) {
        if (value instanceof Number) return ((Number) value).longValue();
        return Long.parseLong(value.toString().trim());
    }
}
