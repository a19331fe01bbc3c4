/*
 * Stores response strings for a single process in a SQLite table. Each row is keyed either by a
 * URL or by the decimal text of a BidRequest's hashCode and stamped with the time it was written.
 * initialize must run before any other method, because database is assigned only there, and it
 * first deletes the database file left by an earlier process. A read returns the stored string
 * only while it is at most 24 hours old, and a write replaces any row with the same key. Each
 * Database operation is synchronized and opens and closes its own connection.
 */
package ru.prinotix.ads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Date;

import ru.prinotix.ads.openrtb.BidRequest;

enum AdsCache {
    INSTANCE;

    /**
     * 86,400,000 ms is 24 hours.
     */
    private final long CACHE_VALIDITY_MS = 86400000L;

    private Database database;
    private boolean initialized;

    public static AdsCache getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so that concurrent first calls delete and create the database only once. Later
     * calls ignore their context.
     */
    synchronized void initialize(Context context) {
        if (!initialized) {
            // Every session starts with an empty cache
            boolean databaseDeleted = context.deleteDatabase(Database.DATABASE_NAME);
            // deleteDatabase also returns false when no file existed, as on a first run, so the
            // result is only logged.
            if (!databaseDeleted) {
                AdsLog.d("Failed to remove cache database");
            }
            database = new Database(context, Database.DATABASE_NAME);
            initialized = true;
        }
    }

    /**
     * Requests with the same hashCode share a row. A hash of -123 becomes the key "-123".
     */
    String getCachedResponse(BidRequest request) {
        return database.getCachedResponse(Integer.toString(request.hashCode()));
    }

    String getCachedResponse(String url) {
        return database.getCachedResponse(url);
    }

    void cacheResponse(BidRequest request, String response) {
        database.cacheResponse(Integer.toString(request.hashCode()), response);
    }

    void cacheResponse(String url, String response) {
        database.cacheResponse(url, response);
    }

    /**
     * Takes the raw hash and turns it into the same text form that the BidRequest overloads use.
     */
    void deleteCache(int requestHash) {
        database.deleteCache(Integer.toString(requestHash));
    }

    private final class Database extends SQLiteOpenHelper {

        final private static String DATABASE_NAME = "prinotix_ads_cache.db";
        /**
         * Raising this number makes onUpgrade drop the table and recreate it empty, which loses
         * nothing that matters for a cache.
         */
        final private static int DATABASE_VERSION = 2;
        public Database(Context context, String dbName) {
            super(context, dbName, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The column order is key, response, date, and getCachedResponse reads columns 1 and 2
            // by index, so the order must not change.
            String createTableQuery = "create table " + AdsTable.TABLE_NAME +
                    "(" + AdsTable.COLUMN_KEY + " text PRIMARY KEY, " +
                    AdsTable.COLUMN_RESPONSE_STRING + " text, " +
                    AdsTable.COLUMN_DATE_RECIEVED + " integer)";
            db.execSQL(createTableQuery);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE " + AdsTable.TABLE_NAME);
            onCreate(db);
        }

        public synchronized String getCachedResponse(String key) {
            SQLiteDatabase readableDb = getReadableDatabase();
            Cursor c = null;
            try {
                // A null projection returns every column in table order. Because key is the
                // primary key, there is at most one row.
                c = readableDb.query(AdsTable.TABLE_NAME, null, AdsTable.COLUMN_KEY + " == ?", new String[]{key}, null, null, null);
                if (c.moveToNext()) {
                    long dateCreated = c.getLong(2);
                    long now = new Date().getTime();
                    // With a row written at time T, a read at T+86,400,000 returns the row and a
                    // read one millisecond later returns null. Outdated rows are left in place
                    // until a write with the same key replaces them.
                    if (now - dateCreated <= CACHE_VALIDITY_MS) {
                        AdsLog.d("Returning cached response for request " + key);
                        return c.getString(1);
                    } else {
                        AdsLog.d("Cached response for request " + key + " is outdated, returning null");
                    }
                } else {
                    AdsLog.d("No cached response for request " + key);
                }
            } finally {
                if (c != null) {
                    c.close();
                }
                if (readableDb != null) {
                    readableDb.close();
                }
            }
            return null;
        }

        public synchronized void cacheResponse(String key, String response) {
            SQLiteDatabase writableDb = getWritableDatabase();
            try {
                writableDb.beginTransaction();
                ContentValues cv = new ContentValues();
                cv.put(AdsTable.COLUMN_KEY, key);
                cv.put(AdsTable.COLUMN_RESPONSE_STRING, response);
                cv.put(AdsTable.COLUMN_DATE_RECIEVED, new Date().getTime());
                // Replacing the row also renews its timestamp, so a rewrite restarts the 24-hour
                // window.
                writableDb.insertWithOnConflict(AdsTable.TABLE_NAME, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
                writableDb.setTransactionSuccessful();
                AdsLog.d("Saved cached response for request " + key);
            } finally {
                if (writableDb != null) {
                    writableDb.endTransaction();
                    writableDb.close();
                }
            }
        }

        public synchronized void deleteCache(String key) {
            SQLiteDatabase writableDb = getWritableDatabase();
            try {
                writableDb.beginTransaction();
                // Deleting a key that does not exist is not an error; it leads only to a warning
                // in the log.
                int affectedRows = writableDb.delete(AdsTable.TABLE_NAME, AdsTable.COLUMN_KEY + " == ?", new String[]{key});
                writableDb.setTransactionSuccessful();
                if (affectedRows > 0) {
                    AdsLog.d("Removed cached response for request " + key);
                } else {
                    AdsLog.w("No cached response for request " + key);
                }
            } finally {
                if (writableDb != null) {
                    writableDb.endTransaction();
                    writableDb.close();
                }
            }
        }

        private final class AdsTable {
            private static final String TABLE_NAME = "ads";
            private static final String COLUMN_KEY = "key";
            private static final String COLUMN_RESPONSE_STRING = "response";
            private static final String COLUMN_DATE_RECIEVED = "date";
        }
    }
}
