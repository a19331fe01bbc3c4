package ru.belrolia.reader4;

import java.util.HashMap;

/**
 * Scroll positions of article pages, by article id, kept while a page's view is recreated.
 */
public final class FragmentStateStorage {
    private static final HashMap<String, Integer> states = new HashMap<>();

    private FragmentStateStorage() {
    }

    public static HashMap<String, Integer> getStates() {
        return states;
    }
}
