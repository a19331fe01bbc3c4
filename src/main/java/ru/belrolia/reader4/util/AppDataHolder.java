package ru.belrolia.reader4.util;

import ru.belrolia.reader4.data.election.Parties;

/**
 * Data the list screen shows besides the feeds. The news API serves no election results, so
 * DataSync holds none.
 */
public final class AppDataHolder {
    private AppDataHolder() {
    }

    /**
     * Marks the held data as loaded for this start.
     */
    public static void update() {
        DataSync.getInstance().loaded = true;
    }

    public static final class DataSync {
        private static final DataSync instance = new DataSync();
        private Parties parties;
        boolean loaded;

        public static DataSync getInstance() {
            return instance;
        }

        /**
         * Starts a new load: what was held is dropped.
         */
        public static void load() {
            instance.parties = null;
            instance.loaded = false;
        }

        public Parties getParties() {
            return parties;
        }
    }
}
