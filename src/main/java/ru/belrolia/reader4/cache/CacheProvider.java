package ru.belrolia.reader4.cache;

/**
 * The older screens' article cache settings: whether an article was opened from the widget.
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

        public boolean isWidgetMode() {
            return widgetMode;
        }

        public void setWidgetMode(boolean widgetMode) {
            this.widgetMode = widgetMode;
        }
    }
}
