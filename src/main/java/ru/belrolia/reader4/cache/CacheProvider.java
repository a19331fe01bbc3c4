package ru.belrolia.reader4.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ru.belrolia.reader4.data.NativeAdsWrapper;

/**
 * The older screens' article cache settings: whether an article was opened from the widget, and the
 * native ads kept under their ids for a later page.
 */
public final class CacheProvider {
    public static final CacheHolder holder = new CacheHolder();

    private CacheProvider() {
    }

    public static final class CacheHolder {
        private final Cache cache = new Cache();

        public Cache getCache() {
            return cache;
        }
    }

    public static final class Cache {
        private volatile boolean widgetMode;
        private final Map<String, NativeAdsWrapper> nativeAds = new ConcurrentHashMap<>();

        public void put(String id, NativeAdsWrapper ad) {
            nativeAds.put(id, ad);
        }

        public boolean isWidgetMode() {
            return widgetMode;
        }

        public void setWidgetMode(boolean widgetMode) {
            this.widgetMode = widgetMode;
        }
    }
}
