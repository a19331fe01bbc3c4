/*
 * Holds a model with its cache key and index, plus a volatile active flag that starts true and can
 * be read and flipped across threads.
 */
package com;

public final class CacheEntry {
    public CacheEntry(Object model, CacheKey key, int index) {
        this.model = model;
        this.key = key;
        this.index = index;
        this.active = true;
    }

    public final Object model;
    public final CacheKey key;
    public final int index;

    public volatile boolean active;

    @Override
    public boolean equals(Object o) {
        if (o instanceof CacheEntry) {
            CacheEntry ce = (CacheEntry) o;
            // The models must be the same object and the keys must be equal; index and active play
            // no part in equality.
            return this.model == ce.model && this.key.equals(ce.key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return model.hashCode() + key.value.hashCode();
    }
}
