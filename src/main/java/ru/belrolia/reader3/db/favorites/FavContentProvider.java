/*
 * Exposes three SQLite tables (article, enclosure and related_articles) through a content
 * provider, where each content URI names either a whole table or one row by numeric _id. A static
 * URI matcher, filled when the class loads, turns each incoming URI into one of six codes. Every
 * data method switches on that code to pick the table and, for row URIs, to put an _id condition
 * in front of the caller's selection. The database helper is built in onCreate and shared by all
 * calls, and each call opens the writable database through it. Writes notify observers of the URI
 * they were given, and query cursors register on that same URI so they can see those changes.
 */
package ru.belrolia.reader3.db.favorites;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;

public final class FavContentProvider extends ContentProvider {
    /**
     * These public URIs must use the same authority and path strings that the static block
     * registers, because insert appends new ids to them and callers pass them back in.
     */
    public static final Uri ARTICLE_URI = Uri.parse("content://ru.belrolia.reader.reader3.db.favorites/article_rows");
    public static final Uri ENCLOSURE_URI = Uri.parse("content://ru.belrolia.reader.reader3.db.favorites/enclosure_rows");
    public static final Uri RELATED_ARTICLE_URI = Uri.parse("content://ru.belrolia.reader.reader3.db.favorites/related_article_rows");

    /**
     * UriMatcher returns -1 for any URI that matches no registered pattern; none of the six codes
     * is -1, so such URIs reach the default branches.
     */
    private final static UriMatcher URI_MATCHER = new UriMatcher(-1);

    private final static String AUTHORITY = "ru.belrolia.reader.reader3.db.favorites";
    private final static String ARTICLE_TABLE = "article";
    private final static String ARTICLE_ROWS = "article_rows";
    /**
     * Each table has a pair of codes, one for the table URI and one for a single-row URI; query
     * and checkProjection group the pairs together.
     */
    private static final int ARTICLE_ROWS_CODE = 10;
    private static final int ARTICLE_ROW_CODE = 20;

    private final static String ENCLOSURE_TABLE = "enclosure";
    private final static String ENCLOSURE_ROWS = "enclosure_rows";
    private static final int ENCLOSURE_ROWS_CODE = 30;
    private static final int ENCLOSURE_ROW_CODE = 40;

    private final static String RELATED_ARTICLE_TABLE = "related_articles";
    private final static String RELATED_ARTICLE_ROWS = "related_article_rows";
    private static final int RELATED_ARTICLE_ROWS_CODE = 50;
    private static final int RELATED_ARTICLE_ROW_CODE = 60;

    /**
     * Set in onCreate and null before it; every data method dereferences it.
     */
    private FavDatabaseHelper dbHelper;

    /**
     * Throw if unknown table or column
     */
    private static void checkProjection(final String[] projection, final int uriCode) {
        // Only the three table codes are accepted here, so query passes the table code even when
        // the URI names a single row; passing a row code would throw "Unknown table".
        String[] available;
        switch (uriCode) {
            case ARTICLE_ROWS_CODE:
                available = ArticleColumns.getAvailableColumns();
                break;
            case ENCLOSURE_ROWS_CODE:
                available = EnclosureColumns.getAvailableColumns();
                break;
            case RELATED_ARTICLE_ROWS_CODE:
                available = RelatedArticleColumns.getAvailableColumns();
                break;
            default:
                throw new IllegalArgumentException("Unknown table in projection");
        }
        // A null projection skips the check, and SQLiteQueryBuilder then returns all columns. The
        // comparison is by reference, so only the exact ArticleColumns.PROJECTION_ALL array skips
        // it, for any table, while an equal copy is still checked. Requested names go into a set,
        // so duplicates count once, and a single name missing from available throws before any
        // query runs.
        if (projection != null && ArticleColumns.PROJECTION_ALL != projection) {
            HashSet<String> requestedColumns = new HashSet<String>(Arrays.asList(projection));
            HashSet<String> availableColumns = new HashSet<String>(Arrays.asList(available));
            if (!availableColumns.containsAll(requestedColumns)) {
                throw new IllegalArgumentException("Unknown columns in projection");
            }
        }
    }

    /**
     * Delete when URI looks like:
     * <ul>
     * <li><b>Table</b> table_rows/</li>
     * <li><b>Row</b> table_rows/5</li>
     * </ul>
     */
    @SuppressWarnings("DuplicateThrows")
    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        // The result is the number of deleted rows, as returned by SQLiteDatabase.delete.
        final int uriId = URI_MATCHER.match(uri);
        String id;
        int cnt = 0;
        final SQLiteDatabase db = dbHelper.getWritableDatabase();

        switch (uriId) {
            case ARTICLE_ROWS_CODE:
                cnt = db.delete(ARTICLE_TABLE, selection, selectionArgs);
                break;
            case ARTICLE_ROW_CODE:
                id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    cnt = db.delete(ARTICLE_TABLE, BaseColumns._ID + "=" + id, null);
                } else {
                    // A caller selection is joined after the id, so "x=?" on row 5 becomes "_id=5
                    // and x=?", with selectionArgs bound only to the caller's placeholders.
                    cnt = db.delete(ARTICLE_TABLE, BaseColumns._ID + "=" + id + " and " + selection,
                            selectionArgs);
                }
                break;
            case ENCLOSURE_ROWS_CODE:
                cnt = db.delete(ENCLOSURE_TABLE, selection, selectionArgs);
                break;
            case ENCLOSURE_ROW_CODE:
                id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    cnt = db.delete(ENCLOSURE_TABLE, BaseColumns._ID + "=" + id, null);
                } else {
                    cnt = db.delete(ENCLOSURE_TABLE, BaseColumns._ID + "=" + id + " and " + selection,
                            selectionArgs);
                }
                break;
            case RELATED_ARTICLE_ROWS_CODE:
                cnt = db.delete(RELATED_ARTICLE_TABLE, selection, selectionArgs);
                break;
            case RELATED_ARTICLE_ROW_CODE:
                id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    cnt = db.delete(RELATED_ARTICLE_TABLE, BaseColumns._ID + "=" + id, null);
                } else {
                    cnt = db.delete(RELATED_ARTICLE_TABLE, BaseColumns._ID + "=" + id + " and " + selection,
                            selectionArgs);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Observers are notified even when cnt is 0, using the URI exactly as passed, whether it
        // names a table or a row.
        getContext().getContentResolver().notifyChange(uri, null);
        return cnt;
    }

    @Override
    public String getType(final Uri uri) {
        // Unlike the other methods, an unknown URI gives null here instead of throwing; table URIs
        // map to dir types and row URIs to item types.
        switch (URI_MATCHER.match(uri)) {
            case ARTICLE_ROWS_CODE:
                return "vnd.android.cursor.dir/article_rows";
            case ARTICLE_ROW_CODE:
                return "vnd.android.cursor.item/article_row";
            case ENCLOSURE_ROWS_CODE:
                return "vnd.android.cursor.dir/enclosure_rows";
            case ENCLOSURE_ROW_CODE:
                return "vnd.android.cursor.item/enclosure_row";
            case RELATED_ARTICLE_ROWS_CODE:
                return "vnd.android.cursor.dir/related_article_rows";
            case RELATED_ARTICLE_ROW_CODE:
                return "vnd.android.cursor.item/related_article_row";
            default:
                break;
        }
        return null;
    }

    /**
     * Inserts into the table of the uri and returns a full content uri of the form table_rows/id,
     * or null if the insert fails.
     */
    @SuppressWarnings("DuplicateThrows")
    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        final int uriId = URI_MATCHER.match(uri);
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        long newId;
        Uri newUri;
        switch (uriId) {
            case ARTICLE_ROWS_CODE:
                // Only table URIs are accepted, so inserting through a row URI such as
                // article_rows/5 throws IllegalArgumentException.
                newId = db.insert(ARTICLE_TABLE, null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                // The returned URI carries the scheme and authority. If the insert fails,
                // SQLiteDatabase.insert returns -1 and null is returned.
                // Observers are notified even then.
                newUri = newId == -1 ? null : ContentUris.withAppendedId(ARTICLE_URI, newId);
                break;
            case ENCLOSURE_ROWS_CODE:
                newId = db.insert(ENCLOSURE_TABLE, null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                newUri = newId == -1 ? null : ContentUris.withAppendedId(ENCLOSURE_URI, newId);
                break;
            case RELATED_ARTICLE_ROWS_CODE:
                newId = db.insert(RELATED_ARTICLE_TABLE, null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                newUri = newId == -1 ? null : ContentUris.withAppendedId(RELATED_ARTICLE_URI, newId);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return newUri;
    }

    @Override
    public boolean onCreate() {

        // Only the helper is created here; the database itself is opened later by
        // getWritableDatabase in each data method.
        dbHelper = new FavDatabaseHelper(getContext());
        return false;
    }

    /**
     * Queries the table of the uri; a row uri restricts the result to that _id.
     */
    @SuppressWarnings("DuplicateThrows")
    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection,
                        final String[] selectionArgs, final String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        final int uriId = URI_MATCHER.match(uri);

        // The first switch validates the projection and picks the table, and both codes of a pair
        // share one branch.
        switch (uriId) {
            case ARTICLE_ROWS_CODE:
            case ARTICLE_ROW_CODE:
                checkProjection(projection, ARTICLE_ROWS_CODE);
                qb.setTables(ARTICLE_TABLE);
                break;
            case ENCLOSURE_ROWS_CODE:
            case ENCLOSURE_ROW_CODE:
                checkProjection(projection, ENCLOSURE_ROWS_CODE);
                qb.setTables(ENCLOSURE_TABLE);
                break;
            case RELATED_ARTICLE_ROWS_CODE:
            case RELATED_ARTICLE_ROW_CODE:
                checkProjection(projection, RELATED_ARTICLE_ROWS_CODE);
                qb.setTables(RELATED_ARTICLE_TABLE);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // The second switch adds the row restriction. The row cases fall through into the table
        // cases' break, so the missing break adds no other step.
        switch (uriId) {
            case ARTICLE_ROW_CODE:
            case ENCLOSURE_ROW_CODE:
            case RELATED_ARTICLE_ROW_CODE:
                // appendWhere goes into the builder's WHERE, and SQLiteQueryBuilder combines it
                // with the caller's selection using AND. For example, related_article_rows/7 with
                // selection "x=?" gives rows that match both _id=7 and x=?.
                qb.appendWhere(BaseColumns._ID + "=" + uri.getLastPathSegment());

            case RELATED_ARTICLE_ROWS_CODE:
            case ARTICLE_ROWS_CODE:
            case ENCLOSURE_ROWS_CODE:
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // The writable handle is used for reads as well, which is the same handle the write
        // methods get from the helper.
        final SQLiteDatabase db = dbHelper.getWritableDatabase();

        final Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        // Registering the cursor on the request URI lets it observe the notifyChange calls that
        // insert, update and delete make for that URI.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @SuppressWarnings("DuplicateThrows")
    @Override
    public int update(final Uri uri, final ContentValues values, final String selection,
                      final String[] selectionArgs) {
        // Follows the same table and row routing as delete and returns the count from
        // SQLiteDatabase.update.
        final int uriId = URI_MATCHER.match(uri);
        String id;
        int cnt = 0;
        final SQLiteDatabase db = dbHelper.getWritableDatabase();

        switch (uriId) {
            case ARTICLE_ROWS_CODE:
                cnt = db.update(ARTICLE_TABLE, values, selection, selectionArgs);
                break;
            case ARTICLE_ROW_CODE:
                id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    cnt = db.update(ARTICLE_TABLE, values, BaseColumns._ID + "=" + id, null);
                } else {
                    // As in delete, the row id comes first and the caller's selection is joined
                    // with " and ", so values are written only to a row that passes both
                    // conditions.
                    cnt = db.update(ARTICLE_TABLE, values, BaseColumns._ID + "=" + id + " and " + selection,
                            selectionArgs);
                }
                break;
            case ENCLOSURE_ROWS_CODE:
                cnt = db.update(ENCLOSURE_TABLE, values, selection, selectionArgs);
                break;
            case ENCLOSURE_ROW_CODE:
                id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    cnt = db.update(ENCLOSURE_TABLE, values, BaseColumns._ID + "=" + id, null);
                } else {
                    cnt = db.update(ENCLOSURE_TABLE, values, BaseColumns._ID + "=" + id + " and " + selection,
                            selectionArgs);
                }
                break;
            case RELATED_ARTICLE_ROWS_CODE:
                cnt = db.update(RELATED_ARTICLE_TABLE, values, selection, selectionArgs);
                break;
            case RELATED_ARTICLE_ROW_CODE:
                id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    cnt = db.update(RELATED_ARTICLE_TABLE, values, BaseColumns._ID + "=" + id, null);
                } else {
                    cnt = db.update(RELATED_ARTICLE_TABLE, values, BaseColumns._ID + "=" + id + " and " + selection,
                            selectionArgs);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // The notification goes out even if no row changed and cnt is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return cnt;
    }

    static {
        // This runs once when the class loads, before any provider method. Each "/#" pattern
        // matches only a numeric last segment, so article_rows/abc matches nothing, returns -1 and
        // makes the data methods throw.
        URI_MATCHER.addURI(AUTHORITY, ARTICLE_ROWS, ARTICLE_ROWS_CODE);
        URI_MATCHER.addURI(AUTHORITY, ARTICLE_ROWS + "/#", ARTICLE_ROW_CODE);
        URI_MATCHER.addURI(AUTHORITY, ENCLOSURE_ROWS, ENCLOSURE_ROWS_CODE);
        URI_MATCHER.addURI(AUTHORITY, ENCLOSURE_ROWS + "/#", ENCLOSURE_ROW_CODE);
        URI_MATCHER.addURI(AUTHORITY, RELATED_ARTICLE_ROWS, RELATED_ARTICLE_ROWS_CODE);
        URI_MATCHER.addURI(AUTHORITY, RELATED_ARTICLE_ROWS + "/#", RELATED_ARTICLE_ROW_CODE);
    }
}
