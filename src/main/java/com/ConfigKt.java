/*
 * Thin static forwarders to ConfigDelegate and ConfigStore. They add no logic, so any bounds
 * checking and defaults come from those classes.
 */
package com;

public final class ConfigKt {

    /**
     * The default and min/max arguments are passed unchanged. How they are applied depends on
     * ConfigDelegate.
     */
    public static final int getInt(String name, int defaultMin, int minVal, int maxVal) {
        return ConfigDelegate.getInt(name, defaultMin, minVal, maxVal);
    }

    public static final long getLong(String name, long defaultMin, long minVal, long maxVal) {
        return ConfigDelegate.getLong(name, defaultMin, minVal, maxVal);
    }


    public static final int getDefaultInt() {
        return ConfigStore.getDefaultInt();
    }

    public static final String getString(String name) {
        return ConfigStore.getString(name);
    }

    public static final boolean getBoolean(String name, boolean defaultValue) {
        return ConfigDelegate.getBoolean(name, defaultValue);
    }

    /**
     * The mask and marker pass straight through, so ConfigDelegate decides which omitted arguments
     * take defaults.
     */
    public static int getInt$default(String name, int defaultMin, int minVal, int maxVal, int mask, Object marker) {
        return ConfigDelegate.getInt$default(name, defaultMin, minVal, maxVal, mask, marker);
    }

    public static long getLong$default(String name, long defaultMin, long minVal, long maxVal, int mask, Object marker) {
        return ConfigDelegate.getLong$default(name, defaultMin, minVal, maxVal, mask, marker);
    }

}
