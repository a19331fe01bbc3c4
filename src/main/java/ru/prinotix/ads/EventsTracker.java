/*
 * Records ad tracking URLs in a local SQLite database and delivers them in the background so that
 * events survive restarts and network failures. Plain events and reports on direct URLs go into a
 * batch queue that is posted as one JSON document after a delay; direct URLs are requested one by
 * one, following one redirect, with a small limit on parallel requests and a few timed retries.
 * Each finished direct request can yield a report, which is stored and passes into the batch
 * queue. initialize must run once before any other entry point, because it creates the database,
 * both senders and the device id and reloads stored rows.
 */
package ru.prinotix.ads;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.AppState;

/**
 * Enum singleton, so there is exactly one tracker per process; its mutable state lives in the
 * instance fields set up by initialize.
 */
public enum EventsTracker {
    INSTANCE;

    /**
     * Both endpoints pass through AppState.apiUrl before use, so the string sent on the wire is
     * whatever that method returns.
     */
    private static final String SERVER_URL_PROD = "https://rtb.ads-sdk.example/auth/put/";
    private static final String SERVER_URL_TEST = "https://tst.ads-sdk.example/auth/put/";

    /**
     * Chosen per call rather than cached, so a change in the test device flag takes effect on the
     * next batch send.
     */
    private static String getServerUrl() {
        return AppState.apiUrl(AdsManager.getInstance().isTestDevice() ? SERVER_URL_TEST : SERVER_URL_PROD);
    }

    /**
     * Bound to the main looper: every delayed resend and retry runs on the main thread, which then
     * starts the matching AsyncTask.
     */
    private static Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * Initial wait in milliseconds before retrying a direct URL; it is doubled before the first
     * wait, so the first retry actually comes after 30 seconds.
     */
    private static final long DIRECT_EVENT_BACKOFF_INITIAL = 15 * 1000;
    private static final long DIRECT_EVENT_BACKOFF_INCREASE = 2;
    /**
     * Counts all attempts, not only retries: the first attempt plus two retries, after which a
     * failing direct URL is given up and reported.
     */
    private static final int DIRECT_EVENT_MAX_RETRIES = 3;

    /**
     * Persistence contract shared by the three stored row types; Database calls these methods
     * inside its own transactions and reflectively builds instances through a no-argument
     * constructor before restoreFromCursor.
     */
    private interface DatabaseItem {
        void restoreFromCursor(Cursor cursor);

        void saveToDatabase(SQLiteDatabase database);

        void deleteFromDatabase(SQLiteDatabase database);
    }

    /**
     * Anything that can go into the batch JSON document; SendEventsTask sorts items into its
     * arrays by concrete class.
     */
    private interface BatchEvent extends DatabaseItem {
        JSONObject toJson() throws JSONException;
    }

    /**
     * Column names for plain events; the column order created in Database.onCreate must match the
     * indexes read in Event.restoreFromCursor.
     */
    private final class EventsTable {
        private static final String TABLE_NAME = "events";
        private static final String COLUMN_ID = "id";
        private static final String COLUMN_TIME = "time";
        private static final String COLUMN_URL = "url";
        private static final String COLUMN_HASH = "hash";
    }

    /**
     * A plain tracking URL with its creation time; id stays -1 until the first save assigns the
     * SQLite row id.
     */
    private static class Event implements DatabaseItem, BatchEvent {
        /**
         * Held in memory only: it is not written to or read from the table, so events reloaded at
         * startup have no placement and are invisible to hasPendingEvents.
         */
        String placementId;
        long id = -1;
        long time;
        String url;
        String hash;

        public Event() {
        }

        /**
         * Used for new events; the no-argument constructor exists for reflective creation when
         * reloading from the database.
         */
        Event(long time, String url, String device) {
            this.time = time;
            this.url = url;
            // The hash covers url, time and device id, so the same URL added at another
            // millisecond gets a different hash; it is stored but not sent in toJson.
            this.hash = MD5.md5(url + time + device);
        }

        /**
         * Produces one element of the "urls" array: the creation time under "ts" and the URL.
         */
        @Override
        public JSONObject toJson() throws JSONException {
            JSONObject object = new JSONObject();
            object.put("ts", time);
            object.put("url", url);
            return object;
        }

        /**
         * Reads by position, relying on a full-row query returning columns in the order id, time,
         * url, hash from onCreate.
         */
        @Override
        public void restoreFromCursor(Cursor cursor) {
            id = cursor.getLong(0);
            time = cursor.getLong(1);
            url = cursor.getString(2);
            hash = cursor.getString(3);
        }

        /**
         * INSERT OR REPLACE makes a second save of the same object overwrite its row instead of
         * adding a duplicate.
         */
        @Override
        public void saveToDatabase(SQLiteDatabase database) {
            String query = String.format(
                    "INSERT OR REPLACE INTO %s (%s, %s, %s, %s) VALUES (?, ?, ?, ?)",
                    EventsTable.TABLE_NAME, EventsTable.COLUMN_ID, EventsTable.COLUMN_TIME,
                    EventsTable.COLUMN_URL, EventsTable.COLUMN_HASH);
            SQLiteStatement statement = database.compileStatement(query);

            statement.clearBindings();
            // With id -1 parameter 1 stays unbound, so NULL is inserted and SQLite picks a fresh
            // row id for the integer primary key.
            if (id != -1) {
                statement.bindLong(1, id);
            }
            statement.bindLong(2, time);
            statement.bindString(3, url);
            statement.bindString(4, hash);

            // Keeping the returned row id is what lets deleteFromDatabase later remove exactly
            // this row.
            id = statement.executeInsert();
        }

        /**
         * Deletes by the row id kept from saving or reloading; with id still -1 no row matches and
         * nothing is removed.
         */
        @Override
        public void deleteFromDatabase(SQLiteDatabase database) {
            database.delete(EventsTable.TABLE_NAME, EventsTable.COLUMN_ID + " = " + Long.toString(id),
                    null);
        }
    }

    /**
     * Column names for pending direct URLs; the order matches DirectEvent.restoreFromCursor
     * indexes 0 to 2.
     */
    private final class DirectEventsTable {
        private static final String TABLE_NAME = "direct_events";
        private static final String COLUMN_ID = "id";
        private static final String COLUMN_FIRST_URL = "first_url";
        private static final String COLUMN_SECOND_URL = "second_url";
    }

    /**
     * A direct URL that is requested from the device itself; a 3xx answer is followed once to
     * secondUrl, and the outcome fields feed getReport.
     */
    private static class DirectEvent implements DatabaseItem {
        long id = -1;
        String placementId;
        String firstUrl;
        String secondUrl;
        String reason;
        int responseCode;

        /**
         * Retry state is not stored in the table, so a row reloaded at startup begins again with
         * the full retry count and the initial backoff.
         */
        int retriesLeft = DIRECT_EVENT_MAX_RETRIES;
        long nextBackoff = DIRECT_EVENT_BACKOFF_INITIAL;

        public DirectEvent() {
        }

        DirectEvent(String firstUrl, String placementId) {
            this.placementId = placementId;
            this.firstUrl = firstUrl;
        }

        /**
         * Returns true only for HTTP 200; every other status, missing redirect target or exception
         * yields false and leaves responseCode and reason describing the last attempt.
         */
        boolean trySend() {
            try {
                // Reset so a retry does not report the status or reason of an earlier attempt.
                responseCode = 0;
                reason = null;

                // An empty secondUrl means the first hop has not been redirected yet; once set,
                // later retries skip the first URL and go straight to the redirect target.
                if (TextUtils.isEmpty(secondUrl)) {
                    //first request
                    HttpURLConnection connection = (HttpURLConnection) new URL(firstUrl).openConnection();
                    connection.setConnectTimeout(15 * 1000);
                    connection.setReadTimeout(15 * 1000);
                    connection.setRequestProperty("User-Agent",
                            "prinotix-android-sdk/" + AdsManager.getInstance().getVersion());
                    connection.setRequestProperty("Authorization",
                            "Basic " + AdsManager.getInstance().getAuthorizationString());
                    connection.setUseCaches(false);
                    connection.setDoInput(false);
                    connection.setDoOutput(false);
                    // Redirects are handled by hand so the Location target can be captured and
                    // requested with the stored cookies.
                    connection.setInstanceFollowRedirects(false);

                    // Example: the first URL answers 302 with a Location header; secondUrl is set
                    // and the recursive call takes the other branch, so at most one extra request
                    // is made per call.
                    int responseCode = connection.getResponseCode();
                    if (responseCode == 200) {
                        this.responseCode = responseCode;
                        AdsLog.d("Successfully completed direct url on first url " + firstUrl);
                        return true;
                    } else if (responseCode >= 300 && responseCode < 400) {
                        // A 3xx without a Location header leaves secondUrl empty and counts as a
                        // failure, so the next retry starts again from firstUrl.
                        secondUrl = connection.getHeaderField("Location");
                        connection.disconnect();
                        AdsLog.d("Redirected from " + firstUrl + " to " + secondUrl);

                        if (TextUtils.isEmpty(secondUrl)) {
                            return false;
                        } else {
                            // Recursion depth is at most one, because secondUrl is now non-empty
                            // and the other branch never recurses.
                            return trySend();
                        }
                    } else {
                        AdsLog.w("Failed to request " + firstUrl + " " + responseCode);
                        return false;
                    }
                } else {
                    // The second hop uses the Apache client so that the cookie store for that
                    // URL's domain is attached to the request.
                    final HttpParams httpParams = new BasicHttpParams();
                    HttpConnectionParams.setConnectionTimeout(httpParams, 15 * 1000);
                    HttpConnectionParams.setSoTimeout(httpParams, 15 * 1000);

                    DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
                    HttpContext localContext = new BasicHttpContext();
                    // Cookies come from DspCookieManager for the redirect target, and the same
                    // manager supplies the cookie map sent in the batch document.
                    localContext.setAttribute("http.cookie-store",
                            DspCookieManager.getInstance().getCookieStore(secondUrl));
                    HttpGet httpGet = new HttpGet(secondUrl);
                    HttpResponse response;
                    // The connection manager is shut down even when execute throws; the exception
                    // then goes to the outer catch and the call returns false.
                    try {
                        response = httpClient.execute(httpGet, localContext);
                    } finally {
                        httpClient.getConnectionManager().shutdown();
                    }

                    int responseCode = response.getStatusLine().getStatusCode();
                    if (responseCode == 200) {
                        AdsLog.d("Successfully completed direct url " + secondUrl);
                        this.responseCode = responseCode;
                        return true;
                    } else {
                        // A Reason header is recorded only with status 502; other failures leave
                        // reason null, so the report omits the field.
                        if (responseCode == 502 && response.getFirstHeader("Reason") != null) {
                            reason = response.getFirstHeader("Reason").getValue();
                        }

                        this.responseCode = responseCode;
                        AdsLog.w("Failed to complete direct url, status code " + responseCode + " " + reason);
                        return false;
                    }
                }
            } catch (Exception e) {
                AdsLog.e("Cannot request direct url", e);
                return false;
            }
        }

        /**
         * Intentionally empty; success handling happens in DirectSender.onEventSent on the main
         * thread.
         */
        void onSuccess() {
            // do nothing
        }

        /**
         * Runs on the background thread after a failed try. Example: 3 retries and 15000 ms become
         * 2 and 30000 ms, then 1 and 60000 ms, then 0 and 120000 ms, at which point DirectSender
         * gives up.
         */
        void onFail() {
            retriesLeft--;
            nextBackoff *= DIRECT_EVENT_BACKOFF_INCREASE;
        }

        /**
         * Builds the outcome report for the batch queue, or null when nothing needs reporting.
         */
        DirectEventReport getReport() {
            // The only quiet case is a direct 200 on the first URL with no redirect; a redirected
            // request that ends in 200 is still reported.
            if (TextUtils.isEmpty(secondUrl) && responseCode == 200) {
                return null;
            }

            DirectEventReport report = new DirectEventReport();
            report.placementId = placementId;
            report.time = System.currentTimeMillis();
            // The report names the URL last requested: the redirect target when one was found,
            // otherwise the first URL.
            report.url = TextUtils.isEmpty(secondUrl) ? firstUrl : secondUrl;
            report.statusCode = responseCode;
            report.reason = reason;
            return report;
        }

        /**
         * Only id and the two URLs are stored, so placementId, status and retry state are not
         * restored with the row.
         */
        @Override
        public void restoreFromCursor(Cursor cursor) {
            id = cursor.getLong(0);
            firstUrl = cursor.getString(1);
            secondUrl = cursor.getString(2);
        }

        /**
         * Saved when the event is first added, with secondUrl still null at that point; a redirect
         * found later lives only in memory.
         */
        @Override
        public void saveToDatabase(SQLiteDatabase database) {
            String query = String.format(
                    "INSERT OR REPLACE INTO %s (%s, %s, %s) VALUES (?, ?, ?)",
                    DirectEventsTable.TABLE_NAME,
                    DirectEventsTable.COLUMN_ID,
                    DirectEventsTable.COLUMN_FIRST_URL,
                    DirectEventsTable.COLUMN_SECOND_URL);
            SQLiteStatement statement = database.compileStatement(query);

            statement.clearBindings();
            if (id != -1) {
                statement.bindLong(1, id);
            }
            statement.bindString(2, firstUrl);
            // bindString does not accept null, so a missing redirect target is bound explicitly as
            // NULL.
            if (secondUrl == null) {
                statement.bindNull(3);
            } else {
                statement.bindString(3, secondUrl);
            }

            id = statement.executeInsert();
        }

        @Override
        public void deleteFromDatabase(SQLiteDatabase database) {
            database.delete(DirectEventsTable.TABLE_NAME,
                    DirectEventsTable.COLUMN_ID + " = " + Long.toString(id),
                    null);
        }
    }

    /**
     * Outcome of a finished direct URL that waits in the batch queue; it has its own table so the
     * report outlives the deleted direct event row.
     */
    private static class DirectEventReport implements DatabaseItem, BatchEvent {
        long id = -1;
        String placementId;
        long time;
        String url;
        int statusCode;
        String reason;

        DirectEventReport() {
        }

        /**
         * Produces one element of the "direct" array; "reason" is present only when non-empty.
         */
        @Override
        public JSONObject toJson() throws JSONException {
            JSONObject object = new JSONObject();
            object.put("ts", time);
            object.put("url", url);
            object.put("status", statusCode);
            if (!TextUtils.isEmpty(reason)) {
                object.put("reason", reason);
            }
            return object;
        }

        @Override
        public void restoreFromCursor(Cursor cursor) {
            id = cursor.getLong(0);
            time = cursor.getLong(1);
            url = cursor.getString(2);
            statusCode = cursor.getInt(3);
            reason = cursor.getString(4);
        }

        /**
         * Same insert-or-replace pattern as the other row types: an unset id lets SQLite assign
         * one, which is kept for deletion.
         */
        @Override
        public void saveToDatabase(SQLiteDatabase database) {
            String query = String.format(
                    "INSERT OR REPLACE INTO %s (%s, %s, %s, %s, %s) VALUES (?, ?, ?, ?, ?)",
                    DirectReportsTable.TABLE_NAME, DirectReportsTable.COLUMN_ID,
                    DirectReportsTable.COLUMN_TIME, DirectReportsTable.COLUMN_URL,
                    DirectReportsTable.COLUMN_STATUS_CODE, DirectReportsTable.COLUMN_REASON);
            SQLiteStatement statement = database.compileStatement(query);

            statement.clearBindings();
            if (id != -1) {
                statement.bindLong(1, id);
            }
            statement.bindLong(2, time);
            statement.bindString(3, url);
            statement.bindLong(4, statusCode);
            if (reason == null) {
                statement.bindNull(5);
            } else {
                statement.bindString(5, reason);
            }

            id = statement.executeInsert();
        }

        @Override
        public void deleteFromDatabase(SQLiteDatabase database) {
            database.delete(DirectReportsTable.TABLE_NAME,
                    DirectReportsTable.COLUMN_ID + " = " + Long.toString(id), null);
        }
    }

    /**
     * Column names for direct URL reports; the order matches DirectEventReport.restoreFromCursor
     * indexes 0 to 4.
     */
    private final class DirectReportsTable {
        private static final String TABLE_NAME = "direct_reports";
        private static final String COLUMN_ID = "id";
        private static final String COLUMN_TIME = "time";
        private static final String COLUMN_URL = "url";
        private static final String COLUMN_STATUS_CODE = "status_code";
        private static final String COLUMN_REASON = "reason";
    }

    /**
     * Owns the SQLite file; every public helper is synchronized and opens and closes the database
     * per call, so callers never hold a connection.
     */
    private class Database extends SQLiteOpenHelper {
        /**
         * Any version change calls onUpgrade, which drops all three tables, so raising this number
         * discards every stored event.
         */
        private static final int DATABASE_VERSION = 2;

        public Database(Context context, String name) {
            super(context, name, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase database) {
            database.execSQL(String.format(
                    "create table %s (%s integer PRIMARY KEY, %s integer, %s text, %s text)",
                    EventsTable.TABLE_NAME, EventsTable.COLUMN_ID, EventsTable.COLUMN_TIME,
                    EventsTable.COLUMN_URL, EventsTable.COLUMN_HASH));
            database.execSQL(String.format(
                    "create table %s (%s integer PRIMARY KEY, %s text, %s text)",
                    DirectEventsTable.TABLE_NAME, DirectEventsTable.COLUMN_ID,
                    DirectEventsTable.COLUMN_FIRST_URL, DirectEventsTable.COLUMN_SECOND_URL));
            database.execSQL(String.format(
                    "create table %s (%s integer PRIMARY KEY, %s integer, %s text, %s integer, %s text)",
                    DirectReportsTable.TABLE_NAME, DirectReportsTable.COLUMN_ID,
                    DirectReportsTable.COLUMN_TIME, DirectReportsTable.COLUMN_URL,
                    DirectReportsTable.COLUMN_STATUS_CODE, DirectReportsTable.COLUMN_REASON));
        }

        /**
         * No migration: the tables are dropped and recreated, and all pending events, direct URLs
         * and reports are lost.
         */
        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            database.execSQL("drop table if exists " + EventsTable.TABLE_NAME);
            database.execSQL("drop table if exists " + DirectEventsTable.TABLE_NAME);
            database.execSQL("drop table if exists " + DirectReportsTable.TABLE_NAME);
            onCreate(database);
        }

        /**
         * Loads every row of a table as new instances of the given type; the caller must pass the
         * table that matches the type, because the row is read by column position.
         */
        public synchronized <T extends DatabaseItem> List<T> getItems(Class<T> type, String table) {
            List<T> result = null;
            SQLiteDatabase db = getReadableDatabase();
            Cursor c = null;
            try {
                result = new ArrayList<>();
                // A full-row query with no ordering; returns the rows in whatever order SQLite
                // yields them.
                c = db.query(table, null, null, null, null, null, null);
                // Any failure while reading, including a type that cannot be built reflectively,
                // throws to the outer catch, which replaces the whole result with an empty list
                // rather than a partial one.
                while (c.moveToNext()) {
                    T item;
                    try {
                        item = type.newInstance();
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                    item.restoreFromCursor(c);
                    result.add(item);
                }
            } catch (Exception e) {
                // Старые записи, которые не удалось прочитать, просто игнорируем.
                AdsLog.e("Cannot restore database items, ignoring old items", e);
                result = new ArrayList<>();
            } finally {
                if (c != null) {
                    c.close();
                }
                if (db != null) {
                    db.close();
                }
            }
            return result;
        }

        /**
         * Wraps one item in a list so that single deletes share the transaction path of
         * deleteItems.
         */
        public synchronized <T extends DatabaseItem> void deleteItem(T item) {
            List<T> items = new ArrayList<>();
            items.add(item);
            deleteItems(items);
        }

        /**
         * All deletions share one transaction: if any item throws, setTransactionSuccessful is
         * skipped and endTransaction rolls back every delete in the list.
         */
        public synchronized <T extends DatabaseItem> void deleteItems(List<T> items) {
            SQLiteDatabase db = getWritableDatabase();
            try {
                db.beginTransaction();
                for (T item : items) {
                    item.deleteFromDatabase(db);
                }
                db.setTransactionSuccessful();
            } finally {
                if (db != null) {
                    db.endTransaction();
                    db.close();
                }
            }
        }

        /**
         * Wraps one item in a list so that single saves share the transaction path of saveItems.
         */
        public synchronized <T extends DatabaseItem> void saveItem(T item) {
            List<T> items = new ArrayList<>();
            items.add(item);
            saveItems(items);
        }

        /**
         * All inserts share one transaction and roll back together if any item throws; each saved
         * item's id is updated in memory even when the transaction later rolls back.
         */
        public synchronized <T extends DatabaseItem> void saveItems(List<T> items) {
            SQLiteDatabase db = getWritableDatabase();
            try {
                db.beginTransaction();
                for (T item : items) {
                    item.saveToDatabase(db);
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

    /**
     * Remains null until initialize runs; the entry points below dereference these fields without
     * checks.
     */
    private Database database;
    /**
     * Mixed into each Event hash; falls back to "0" when the secure setting is missing or cannot
     * be read.
     */
    private String deviceId;
    private BatchSender batchSender;
    private DirectSender directSender;

    private boolean initialized = false;

    /**
     * Returns the enum constant; callers still have to call initialize before adding or sending
     * events.
     */
    public static EventsTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Runs its body at most once; later calls with another context are ignored, so the first
     * context decides the database location.
     */
    synchronized void initialize(Context context) {
        if (!initialized) {
            try {
                deviceId = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                // Any failure reading the setting, as well as a null result below, leaves the same
                // fallback id.
                deviceId = "0";
            }
            if (deviceId == null) {
                deviceId = "0";
            }
            database = new Database(context, "prinotix_events.db");
            batchSender = new BatchSender();
            directSender = new DirectSender();

            // Reloaded events are queued in table order, and each enqueue may schedule the first
            // delayed send.
            for (Event event : database.getItems(Event.class, EventsTable.TABLE_NAME)) {
                batchSender.enqueueEvent(event);
            }

            // Reports stored before a restart re-enter the batch queue so they are still
            // delivered.
            for (DirectEventReport report : database.getItems(DirectEventReport.class,
                    DirectReportsTable.TABLE_NAME)) {
                batchSender.enqueueReport(report);
            }

            // Unfinished direct URLs restart at once, up to the concurrency limit, with fresh
            // retry state.
            for (DirectEvent event : database.getItems(DirectEvent.class, DirectEventsTable.TABLE_NAME)) {
                directSender.enqueueEvent(event);
            }

            initialized = true;
        }
    }

    /**
     * The row is saved before the event is queued, so the in-memory item already carries its row
     * id when a sender later deletes it.
     */
    public synchronized void addEvent(String url, String placementId, boolean direct) {
        // Direct URLs are requested individually and produce reports; all others are collected for
        // the batch document.
        if (direct) {
            DirectEvent event = new DirectEvent(url, placementId);
            if (!TextUtils.isEmpty(placementId)) {
                event.placementId = placementId;
            }
            database.saveItem(event);
            directSender.enqueueEvent(event);
        } else {
            // The creation time goes into both the JSON "ts" and the hash.
            long time = new Date().getTime();
            Event event = new Event(time, url, deviceId);
            if (!TextUtils.isEmpty(placementId)) {
                event.placementId = placementId;
            }
            database.saveItem(event);
            batchSender.enqueueEvent(event);
        }
    }

    /**
     * Checks only plain events in the batch queue; direct URLs and reports are not counted.
     */
    synchronized boolean hasPendingEvents(String placementId) {
        return batchSender.hasPendingEvents(placementId);
    }

    /**
     * Sends the batch now instead of waiting for the delay, or right after a send that is in
     * progress.
     */
    public synchronized void forceSend() {
        batchSender.forceSend();
    }

    /**
     * Callback for a batch send, called on the main thread with the exact list that was posted.
     */
    private interface OnPostListener {

        void onEventsSent(List<BatchEvent> events);

        void onError(List<BatchEvent> events);
    }

    /**
     * Posts a snapshot of the batch queue to the server in the background and reports success only
     * for HTTP 200.
     */
    private static class SendEventsTask extends AsyncTask<Void, Void, Boolean> {

        private List<BatchEvent> eventsToSend;
        private OnPostListener listener;

        public SendEventsTask(List<BatchEvent> events, OnPostListener listener) {
            // Copying the list means events added while the request runs are not part of this
            // batch and stay queued for the next one.
            this.eventsToSend = new ArrayList<>(events);
            this.listener = listener;
        }

        /**
         * The payload holds the send time, a device id from UDID, cookies keyed by domain, and the
         * "urls" and "direct" arrays.
         */
        @Override
        protected Boolean doInBackground(Void... params) {

            AdsLog.d("Attempting to send " + eventsToSend.size() + " events to server");
            JSONObject data;
            try {
                data = new JSONObject();
                data.put("ts", new Date().getTime());
                data.put("dev_id", UDID.id());

                // Each cookie's JSON is stored under its domain, so a later cookie with the same
                // domain replaces the earlier entry.
                JSONObject cookies = new JSONObject();
                for (DspCookie cookie : DspCookieManager.getInstance().getCookies()) {
                    cookies.put(cookie.getDomain(), cookie.getCookieAsJson());
                }
                data.put("cookies", cookies);

                JSONArray urls = new JSONArray();
                JSONArray direct = new JSONArray();
                // Plain events go to "urls" and reports to "direct"; any other BatchEvent
                // implementation throws RuntimeException, which the JSONException catch does not
                // handle.
                for (BatchEvent event : eventsToSend) {
                    if (event instanceof Event) {
                        urls.put(event.toJson());
                    } else if (event instanceof DirectEventReport) {
                        direct.put(event.toJson());
                    } else {
                        throw new RuntimeException("Unknown event type: " + event);
                    }
                }
                // Empty arrays are left out, so a batch of only reports carries no "urls" key.
                if (urls.length() > 0) {
                    data.put("urls", urls);
                }
                if (direct.length() > 0) {
                    data.put("direct", direct);
                }
            } catch (JSONException e) {
                AdsLog.e("Cannot form events data", e);
                return false;
            }

            HttpURLConnection connection = null;
            InputStream is = null;
            OutputStream os = null;

            try {
                // The endpoint is resolved per send through getServerUrl, so it follows the
                // current test device flag.
                connection = (HttpURLConnection) new URL(getServerUrl()).openConnection();
                connection.setConnectTimeout(15 * 1000);
                connection.setReadTimeout(15 * 1000);
                connection.setRequestProperty("User-Agent",
                        "prinotix-android-sdk/" + AdsManager.getInstance().getVersion());
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("Authorization",
                        "Basic " + AdsManager.getInstance().getAuthorizationString());
                connection.setUseCaches(false);
                connection.setDoInput(true);
                connection.setDoOutput(true);

                // Writing the body makes the request a POST, since output is enabled on the
                // connection.
                os = new DataOutputStream(connection.getOutputStream());
                os.write(data.toString().getBytes("UTF-8"));

                // Only 200 counts as delivered; any other status keeps every event queued for a
                // later attempt.
                int responseCode = connection.getResponseCode();
                if (responseCode == 200) {
                    AdsLog.d("Sent " + eventsToSend.size() + " events");
                    return true;
                } else {
                    AdsLog.w("Failed to send " + eventsToSend.size()
                            + " events to server, status code = " + responseCode);
                    return false;
                }
            } catch (Exception e) {
                AdsLog.w("Failed to send " + eventsToSend.size() + " events to server", e);
                return false;
            } finally {
                try {
                    if (os != null) {
                        os.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception e) {
                    // nothing
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        /**
         * Runs on the main thread, so the listener updates the queue and database there.
         */
        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);

            if (success) {
                listener.onEventsSent(eventsToSend);
            } else {
                listener.onError(eventsToSend);
            }
        }
    }

    /**
     * Queues plain events and reports and sends them as one batch; at most one send runs at a time
     * and only one delayed resend is pending.
     */
    private class BatchSender implements OnPostListener {

        /**
         * Holds both kinds of BatchEvent in insertion order; items leave only through removeEvents
         * after a successful send.
         */
        private ArrayList<BatchEvent> events;
        /**
         * True from the moment the resend runnable starts a task until the listener runs, which
         * blocks scheduling of overlapping sends.
         */
        private boolean sendInProgress;
        /**
         * Records a forceSend that arrived during a send, so another send starts as soon as the
         * current one ends.
         */
        private boolean restartSendOnCompletion;
        /**
         * Guards against posting the resend runnable twice; it is cleared when the runnable runs.
         */
        private boolean resendScheduled;
        /**
         * Extra delay in milliseconds added to the base 60 seconds; grows after failures and
         * returns to zero after a success.
         */
        private long backoff;

        /**
         * The task receives the live list but copies it in its constructor, so enqueues during the
         * send do not change the request.
         */
        private Runnable resend = new Runnable() {
            @Override
            public void run() {
                // Uses the same lock as the synchronized methods, so the flag changes cannot
                // interleave with an enqueue.
                synchronized (BatchSender.this) {
                    resendScheduled = false;
                    sendInProgress = true;
                    new SendEventsTask(events, BatchSender.this).execute();
                }
            }
        };

        public BatchSender() {
            events = new ArrayList<>();
        }

        /**
         * Adding to a queue that already has a resend pending or a send in progress does not
         * shorten the wait.
         */
        public synchronized void enqueueEvent(Event event) {
            events.add(event);
            scheduleResend();
        }

        /**
         * A null report, which getReport returns for a plain success on the first URL, is ignored
         * here.
         */
        public synchronized void enqueueReport(DirectEventReport report) {
            if (report != null) {
                events.add(report);
                scheduleResend();
            }
        }

        /**
         * Returns true if any queued plain event has exactly this placement id; a null argument
         * never matches.
         */
        public synchronized boolean hasPendingEvents(String placementId) {
            boolean pending = false;
            for (BatchEvent another : events) {
                if (another instanceof Event) {
                    Event event = (Event) another;
                    // Events without a placement, including all events reloaded at startup, never
                    // count as pending.
                    if (event.placementId != null && event.placementId.equals(placementId)) {
                        pending = true;
                        break;
                    }
                }
            }
            return pending;
        }

        /**
         * If a send is running, the request is deferred to its completion; otherwise any pending
         * delayed resend is cancelled and the send is posted right away.
         */
        public synchronized void forceSend() {
            if (sendInProgress) {
                restartSendOnCompletion = true;
            } else if (events.size() != 0) {
                // Removing first ensures the runnable is queued once, not once delayed and once
                // immediate.
                mainThreadHandler.removeCallbacks(resend);
                mainThreadHandler.post(resend);
            }
        }

        /**
         * The parameter is the snapshot that was sent and shadows the queue field.
         */
        @Override
        public void onEventsSent(List<BatchEvent> events) {
            synchronized (this) {
                sendInProgress = false;

                // Deletes the sent rows and then drops those same objects from the queue, leaving
                // events added during the send.
                removeEvents(events);
                // A success resets the wait, so the next batch waits the base 60 seconds.
                backoff = 0;

                // A deferred forceSend takes priority over the normal delayed schedule.
                if (restartSendOnCompletion) {
                    restartSendOnCompletion = false;
                    forceSend();
                } else {
                    scheduleResend();
                }
            }
        }

        /**
         * The events stay queued and in the database; only the wait grows before they are retried.
         */
        @Override
        public void onError(List<BatchEvent> events) {
            synchronized (this) {
                sendInProgress = false;

                // Example: after one failure the next attempt comes in 60 + 300 = 360 seconds,
                // after two 660 seconds, and from the third on it stays at 60 + 900 = 960 seconds.
                backoff += 300000L;
                if (backoff > 900000L) {
                    backoff = 900000L;
                }

                if (restartSendOnCompletion) {
                    restartSendOnCompletion = false;
                    forceSend();
                } else {
                    scheduleResend();
                }
            }
        }

        /**
         * Schedules nothing when the queue is empty, a send is running or a resend is already
         * pending; the running send reschedules itself on completion.
         */
        private synchronized void scheduleResend() {
            if (!resendScheduled && !sendInProgress && events.size() != 0) {
                resendScheduled = true;
                // Delay is 60 seconds plus the current backoff.
                mainThreadHandler.postDelayed(resend, 60000L + backoff);
            }
        }

        /**
         * Removal from the list relies on object identity, since the batch items do not override
         * equals.
         */
        private synchronized void removeEvents(List<BatchEvent> events) {
            database.deleteItems(events);
            this.events.removeAll(events);
        }
    }

    /**
     * Callback for one direct URL attempt, called on the main thread.
     */
    public interface OnDirectPostListener {

        void onEventSent(DirectEvent event);

        void onError(DirectEvent event);
    }

    /**
     * Runs one attempt of a direct URL in the background and updates its retry state before the
     * main thread sees the result.
     */
    private static class SendDirectEventTask extends AsyncTask<Void, Void, Boolean> {

        private DirectEvent event;
        private OnDirectPostListener listener;

        public SendDirectEventTask(DirectEvent event, OnDirectPostListener listener) {
            this.event = event;
            this.listener = listener;
        }

        /**
         * onFail runs here, off the main thread, so retriesLeft and nextBackoff are already
         * updated when onError reads them.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            if (event.trySend()) {
                event.onSuccess();
                return true;
            } else {
                event.onFail();
                return false;
            }
        }

        /**
         * Hands the same event object back to the sender on the main thread.
         */
        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);

            if (success) {
                listener.onEventSent(event);
            } else {
                listener.onError(event);
            }
        }
    }

    /**
     * Largest number of direct URL requests in flight at once.
     */
    private static final int DIRECT_EVENT_MAX_CONCURRENT = 2;

    /**
     * Sends direct URLs in arrival order with at most two in flight and retries failures with a
     * growing delay.
     */
    private class DirectSender implements OnDirectPostListener {
        /**
         * Holds only events that are waiting; an event is removed when its task starts and added
         * again only by a retry.
         */
        private LinkedList<DirectEvent> events;

        /**
         * Rises when a task starts and falls in each callback, which is what frees a slot for the
         * next event.
         */
        private int operationsInProgress = 0;

        public DirectSender() {
            events = new LinkedList<>();
        }

        public synchronized void enqueueEvent(DirectEvent directEvent) {
            events.add(directEvent);
            pollNextEvent();
        }

        /**
         * Starts at most one task per call; each enqueue or completion calls it again, which keeps
         * the number in flight up to the limit.
         */
        private synchronized void pollNextEvent() {
            // When both slots are busy the event stays queued until a completion polls again.
            if (operationsInProgress >= DIRECT_EVENT_MAX_CONCURRENT) {
                return;
            }

            // poll returns null on an empty queue, in which case no task is started.
            DirectEvent event = events.poll();
            if (event != null) {
                operationsInProgress++;
                AdsLog.d("Sending direct event " + event.firstUrl + " " + event.secondUrl);
                new SendDirectEventTask(event, this).execute();
            }
        }

        /**
         * A success creates a report unless the first URL answered 200 without redirect, and then
         * removes the direct row.
         */
        @Override
        public void onEventSent(final DirectEvent event) {
            synchronized (this) {
                operationsInProgress--;

                // The report row is saved and the report queued before the direct event row is
                // deleted.
                DirectEventReport report = event.getReport();
                if (report != null) {
                    database.saveItem(report);
                }
                // Called with a null report as well; enqueueReport ignores it.
                batchSender.enqueueReport(report);
                database.deleteItem(event);

                pollNextEvent();
            }
        }

        /**
         * Retries after the event's grown backoff while attempts remain; otherwise reports the
         * failure and deletes the direct row.
         */
        @Override
        public void onError(final DirectEvent event) {
            synchronized (this) {
                operationsInProgress--;
                // Example: after the first failure retriesLeft is 2 and the event re-enters the
                // queue after 30 seconds; after the third failure it is 0 and goes to the report
                // path.
                if (event.retriesLeft > 0) {
                    // The direct row stays in the database during the wait, so a restart before
                    // the retry reloads it.
                    mainThreadHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            directSender.enqueueEvent(event);
                        }
                    }, event.nextBackoff);
                } else {
                    // The final failure always yields a report, since only a 200 on the first URL
                    // without redirect returns null.
                    DirectEventReport report = event.getReport();
                    if (report != null) {
                        database.saveItem(report);
                    }
                    batchSender.enqueueReport(report);
                    database.deleteItem(event);
                }

                pollNextEvent();
            }
        }
    }
}
