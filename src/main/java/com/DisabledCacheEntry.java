/*
 * Carries another entry's payload at a new width and height but reports itself as not cacheable; a
 * null source entry gives a null payload.
 */
package com;

public final class DisabledCacheEntry extends CacheableEntry {
    public DisabledCacheEntry(int width, int height, CacheableEntry cacheEntry) {
        super(width, height, cacheEntry == null ? null : cacheEntry.getPayload());
    }

    @Override
    public boolean isCacheable() {
        return false;
    }
}
