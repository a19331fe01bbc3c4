package ru.belrolia.reader4.cache;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

import ru.belrolia.reader4.data.NativeAdsWrapper;

/**
 * The older screens' article cache settings (whether an article was opened from the widget) and
 * the native ads kept for the galleries, by placement and by hash.
 */
public final class CacheProvider {
    public static final CacheHolder holder = new CacheHolder();

    private CacheProvider() {
    }

    public static final class CacheHolder {
        private final Cache cache = new Cache();
        private final Map<String, NativeAdsWrapper> adsByKey = new HashMap<>();
        private final SparseArray<NativeAdsWrapper> adsByHash = new SparseArray<>();

        public static CacheHolder getInstance() {
            return holder;
        }

        public Cache getCache() {
            return cache;
        }

        /**
         * Takes the ad kept for the placement; null when none is kept.
         */
        public synchronized NativeAdsWrapper getAdForPlacement(String placement) {
            return adsByKey.remove(placement);
        }

        public synchronized void putAdForPlacement(String placement, NativeAdsWrapper ad) {
            adsByKey.put(placement, ad);
        }

        /**
         * Keeps an ad that was not shown under its own id.
         */
        public synchronized void put(String id, NativeAdsWrapper ad) {
            adsByKey.put(id, ad);
        }

        public synchronized void putAdByHash(int hash, NativeAdsWrapper ad) {
            adsByHash.put(hash, ad);
        }

        public synchronized NativeAdsWrapper getNativeAd(int hash) {
            return adsByHash.get(hash);
        }
    }

    public static final class Cache {
        private volatile boolean widgetMode;

        public boolean isWidgetMode() {
            return widgetMode;
        }

        public void setWidgetMode(boolean widgetMode) {
            this.widgetMode = widgetMode;
        }
    }
}
