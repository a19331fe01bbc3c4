package ru.belrolia.reader4.pref;

import java.util.HashMap;

/**
 * Values of the settings file already read or written, by key.
 */
public class PrefCache {
    public final HashMap<String, Object> cache = new HashMap<>();

    public static final class Holder {
        public static final PrefCache instance = new PrefCache();
    }
}
