/*
 * Keeps DSP cookies in memory and in a SQLite table of domain/data rows. They are loaded once in
 * initialize, and setCookies rewrites the whole table. getCookieStore turns the stored cookies
 * whose domain matches a URL's host into Apache HttpClient cookies, reading JSON keyed by path and
 * then by cookie name. initialize must run before the other methods, which use the list and
 * database it sets.
 */
package ru.prinotix.ads;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie2;
import org.json.JSONArray;
import org.json.JSONObject;

enum DspCookieManager {

    /**
     * The single enum constant gives one process-wide instance.
     */
    INSTANCE;

    public static DspCookieManager getInstance() {
        return INSTANCE;
    }

    private List<DspCookie> cookies;
    private Database database;
    private boolean initialized;

    /**
     * Later calls, even with another context, keep the first database and list.
     */
    synchronized void initialize(Context context) {
        if (!initialized) {
            database = new Database(context, "prinotix_cookies.db");
            cookies = database.getCookies();
            initialized = true;
        }
    }

    /**
     * Read-only view of the current list; setCookies swaps in a new list, so a view taken earlier
     * keeps showing the old cookies.
     */
    List<DspCookie> getCookies() {
        return Collections.unmodifiableList(cookies);
    }

    /**
     * Writes the database first, then keeps a copy of the argument; if the write throws, the
     * in-memory list is unchanged.
     */
    void setCookies(List<DspCookie> cookies) {
        database.replaceCookies(cookies);
        this.cookies = new ArrayList<DspCookie>(cookies);
    }

    CookieStore getCookieStore(String urlString) throws MalformedURLException {
        // normalize removes dot segments; only the host is used for matching, not the scheme, port
        // or path.
        URL url = URI.create(urlString).normalize().toURL();
        String domain = url.getHost();
        CookieStore store = new BasicCookieStore();
        for (DspCookie cookie : cookies) {
            if (domainMatches(domain, cookie.getDomain())) {
                JSONObject json = cookie.getCookieAsJson();
                Iterator<?> iterator = json.keys();
                while (iterator.hasNext()) {
                    String path = (String) iterator.next();
                    try {
                        Object object = json.get(path);
                        if (object instanceof JSONObject) {
                            JSONObject serverDomain = (JSONObject) object;
                            Iterator<?> domainIterator = serverDomain.keys();
                            while (domainIterator.hasNext()) {
                                String variableName = (String) domainIterator.next();
                                object = serverDomain.get(variableName);
                                if (object instanceof JSONArray) {
                                    JSONArray jsonArray = (JSONArray) object;
                                    // Array layout by index: 0 version, 1 value, 2 port, 4 secure
                                    // flag, 5 expiry in seconds, optional 6 discard flag; index 3
                                    // is not read. Values that are not arrays are skipped.
                                    BasicClientCookie2 clientCookie = new BasicClientCookie2(variableName, jsonArray.getString(1));
                                    // The cookie keeps its stored domain, not the request host.
                                    clientCookie.setDomain(cookie.getDomain());
                                    // A null expiry gets a far-future date so the cookie is
                                    // treated as not expiring.
                                    if (jsonArray.isNull(5)) {
                                        Date date = new Date(3000, 1, 1);
                                        clientCookie.setExpiryDate(date);
                                    } else {
                                        // Seconds are multiplied by 1000 to get milliseconds, e.g.
                                        // 60 becomes 60000.
                                        clientCookie.setExpiryDate(new Date(ParseUtils.objToLong(jsonArray.getString(5)) * 1000));
                                    }
                                    clientCookie.setPath(path);
                                    if (!jsonArray.isNull(4)) {
                                        clientCookie.setSecure(ParseUtils.objToBoolean(jsonArray.get(4)));
                                    }
                                    if (!jsonArray.isNull(0)) {
                                        clientCookie.setVersion(ParseUtils.objToInt(jsonArray.get(0)));
                                    }
                                    if (!jsonArray.isNull(2)) {
                                        clientCookie.setPorts(new int[] { ParseUtils.objToInt(jsonArray.get(2)) });
                                    }
                                    if (jsonArray.length() >= 7 && !jsonArray.isNull(6)) {
                                        clientCookie.setDiscard(ParseUtils.objToBoolean(jsonArray.get(6)));
                                    }
                                    store.addCookie(clientCookie);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // The try covers one path, so an error drops the remaining cookies of that
                        // path only; other paths and domains still load.
                        AdsLog.e("Cannot deserialize cookie", e);
                    }
                }
            }
        }
        return store;
    }

    /**
     * Example: domain .example.com matches example.com and ads.example.com but not badexample.com,
     * because the character before the suffix must be a dot; matching ignores case. An empty
     * domain or a lone dot never matches.
     */
    private static boolean domainMatches(String host, String cookieDomain) {
        String d = cookieDomain.startsWith(".") ? cookieDomain.substring(1) : cookieDomain;
        if (d.length() == 0) {
            return false;
        }
        if (host.equalsIgnoreCase(d)) {
            return true;
        }
        int offset = host.length() - d.length();
        return offset > 0 && host.charAt(offset - 1) == '.' && host.regionMatches(true, offset, d, 0, d.length());
    }

    private class Database extends SQLiteOpenHelper {

        /**
         * Raising this value makes onUpgrade drop and recreate the table, discarding stored
         * cookies.
         */
        private static final int DATABASE_VERSION = 2;

        private final class CookiesTable {
            private static final String TABLE_NAME = "cookies";
            private static final String COLUMN_DOMAIN = "domain";
            private static final String COLUMN_DATA = "data";
        }

        public Database(Context context, String databaseName) {
            super(context, databaseName, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table " + CookiesTable.TABLE_NAME + "(" + CookiesTable.COLUMN_DOMAIN + " text, " + CookiesTable.COLUMN_DATA + " text)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("drop table " + CookiesTable.TABLE_NAME);
            onCreate(db);
        }

        /**
         * Reads every row into a DspCookie; the cursor and database are closed in finally even
         * when reading fails.
         */
        public synchronized List<DspCookie> getCookies() {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = null;
            try {
                List<DspCookie> cookies = new ArrayList<DspCookie>();
                cursor = db.query(CookiesTable.TABLE_NAME, null, null, null, null, null, null);
                while (cursor.moveToNext()) {
                    DspCookie cookie = new DspCookie(cursor);
                    cookies.add(cookie);
                }
                return cookies;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
        }

        /**
         * Deletes all rows and inserts the new ones in one transaction, so a failure midway leaves
         * the old rows. One compiled statement is reused, with its bindings cleared before each
         * cookie.
         */
        public synchronized void replaceCookies(List<DspCookie> cookies) {
            SQLiteDatabase db = getWritableDatabase();
            try {
                db.beginTransaction();
                db.delete(CookiesTable.TABLE_NAME, null, null);
                final String insertSql = "INSERT INTO " + CookiesTable.TABLE_NAME + " VALUES (?, ?)";
                final SQLiteStatement statement = db.compileStatement(insertSql);
                try {
                    for (DspCookie cookie : cookies) {
                        statement.clearBindings();
                        statement.bindString(1, cookie.getDomain());
                        statement.bindString(2, cookie.getCookie());
                        statement.executeInsert();
                    }
                    statement.clearBindings();
                } finally {
                    statement.close();
                }
                db.setTransactionSuccessful();
            } finally {
                if (db != null) {
                    db.endTransaction();
                    db.close();
                }
            }
        }

    }

}
