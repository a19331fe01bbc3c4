/*
 * Exposes two SQLite tables, article and feed, through content URIs: a static UriMatcher turns
 * each URI into a code, and query, insert, update, delete and getType switch on that code to pick
 * the table and, for single-row URIs, an _id restriction. The database comes from a DatabaseHelper
 * created in onCreate, so onCreate must run before any other call. Every write notifies observers
 * of the URI, and query registers its cursor for those notifications, so open cursors see the
 * changes.
 */
package ru.belrolia.reader4.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;

public final class ArticleContentProvider extends ContentProvider {

    /**
     * Codes: 10 is all articles, 20 is one article by numeric id, 30 is all rows of the feed table
     * under the enclosure_rows path, and 40 is one such row by id.
     */
    private static final UriMatcher uriMatcher;
    public static final Uri articleUri;
    public static final Uri enclosureUri;
    private DatabaseHelper databaseHelper;

    /**
     * Returns the number of deleted rows; an unmatched URI throws IllegalArgumentException before
     * anything is removed.
     */
    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        int uriType = uriMatcher.match(uri);
        SQLiteDatabase sqlDB = this.databaseHelper.getWritableDatabase();
        switch(uriType) {
            case 10:
                count = sqlDB.delete("article", selection, selectionArgs);
                break;
            case 20:
                String id = uri.getLastPathSegment();
                if(TextUtils.isEmpty(selection)) {
                    // With no caller selection, selectionArgs are dropped and only the id filter
                    // applies.
                    count = sqlDB.delete("article", "_id=" + id, (String[])null);
                } else {
                    // The id filter is joined to the caller's clause, so article_rows/5 with
                    // selection read=1 deletes where _id=5 and read=1.
                    count = sqlDB.delete("article", "_id=" + id + " and " + selection, selectionArgs);
                }
                break;
            case 30:
                count = sqlDB.delete("feed", selection, selectionArgs);
                break;
            case 40:
                String id2 = uri.getLastPathSegment();
                if(TextUtils.isEmpty(selection)) {
                    count = sqlDB.delete("feed", "_id=" + id2, (String[])null);
                } else {
                    count = sqlDB.delete("feed", "_id=" + id2 + " and " + selection, selectionArgs);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Observers are notified even when count is zero.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public final String getType(Uri uri) {
        String type = null;
        switch(uriMatcher.match(uri)) {
            case 10:
                type = "vnd.android.cursor.dir/article_rows";
                break;
            case 20:
                type = "vnd.android.cursor.item/article_row";
                break;
            case 30:
                type = "vnd.android.cursor.dir/feed_rows";
                break;
            case 40:
                type = "vnd.android.cursor.item/feed_row";
        }

        // An unmatched URI falls through the switch and yields null rather than an exception.
        return type;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        int uriType = uriMatcher.match(uri);
        SQLiteDatabase sqlDB = this.databaseHelper.getWritableDatabase();
        long id = 0L;
        String uriPathString = null;
        Uri returnUri = null;
        // Only the list URIs (10, 30) accept inserts; single-row URIs reach default and throw.
        // SQLiteDatabase.insert returns -1 on failure, and then null is returned.
        switch(uriType) {
            case 10:
                id = sqlDB.insert("article", (String)null, values);
                uriPathString = "article_rows/";
                break;
            case 30:
                id = sqlDB.insert("feed", (String)null, values);
                uriPathString = "enclosure_rows/";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        getContext().getContentResolver().notifyChange(uri, null);
        // On success the URI ends with the new row id, for example article_rows/42 for id 42;
        // observers were notified above even if the insert failed.
        returnUri = id == -1L ? null : Uri.parse("content://ru.belrolia.reader.reader4.db/" + uriPathString + id);
        return returnUri;
    }

    @Override
    public final boolean onCreate() {
        // Only constructs the helper; each operation then asks it for a writable database.
        this.databaseHelper = new DatabaseHelper(this.getContext());
        return false;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        int uriType = uriMatcher.match(uri);
        switch(uriType) {
            case 10:
            case 20:
                // checkProjection uses its own codes, 10 for article columns and 20 for feed
                // columns, which are not the URI codes.
                checkProjection(projection, 10);
                queryBuilder.setTables("article");
                break;
            case 30:
            case 40:
                checkProjection(projection, 20);
                queryBuilder.setTables("feed");
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        switch(uriType) {
            case 10:
            case 30:
                break;
            case 20:
            case 40:
                queryBuilder.appendWhere("_id=" + uri.getLastPathSegment());
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        SQLiteDatabase db = this.databaseHelper.getWritableDatabase();
        Cursor cursor = queryBuilder.query(db, projection, selection, selectionArgs, (String)null, (String)null, sortOrder);
        // Ties the cursor to this URI, so the notifyChange calls in insert, update and delete
        // reach its observers.
        cursor.setNotificationUri(this.getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;
        int uriType = uriMatcher.match(uri);
        SQLiteDatabase sqlDB = this.databaseHelper.getWritableDatabase();
        switch(uriType) {
            case 10:
                count = sqlDB.update("article", values, selection, selectionArgs);
                break;
            case 20:
                String id = uri.getLastPathSegment();
                if(TextUtils.isEmpty(selection)) {
                    count = sqlDB.update("article", values, "_id=" + id, (String[])null);
                } else {
                    count = sqlDB.update("article", values, "_id=" + id + " and " + selection, selectionArgs);
                }
                break;
            case 30:
                count = sqlDB.update("feed", values, selection, selectionArgs);
                break;
            case 40:
                String id2 = uri.getLastPathSegment();
                if(TextUtils.isEmpty(selection)) {
                    count = sqlDB.update("feed", values, "_id=" + id2, (String[])null);
                } else {
                    count = sqlDB.update("feed", values, "_id=" + id2 + " and " + selection, selectionArgs);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * A null projection means all columns and passes; otherwise every requested name must appear
     * in the table's column list, with duplicates collapsing in the set, or
     * IllegalArgumentException is thrown.
     */
    private static void checkProjection(String[] projection, int uriType) {
        String[] available = null;
        switch(uriType) {
            case 10:
                available = ArticleColumns.getColumns();
                break;
            case 20:
                available = FeedColumns.getColumns();
                break;
            default:
                throw new IllegalArgumentException("Unknown table in projection");
        }

        if(projection != null) {
            HashSet requestedColumns = new HashSet(Arrays.asList(projection));
            HashSet availableColumns = new HashSet(Arrays.asList(available));
            if(!availableColumns.containsAll(requestedColumns)) {
                throw new IllegalArgumentException("Unknown columns in projection");
            }
        }

    }

    static {
        // -1 is the code returned for any URI that matches no pattern, and no case handles it.
        uriMatcher = new UriMatcher(-1);
        uriMatcher.addURI("ru.belrolia.reader.reader4.db", "article_rows", 10);
        // # matches only a numeric segment, so the getLastPathSegment ids used in the _id filters
        // are digits.
        uriMatcher.addURI("ru.belrolia.reader.reader4.db", "article_rows/#", 20);
        uriMatcher.addURI("ru.belrolia.reader.reader4.db", "enclosure_rows", 30);
        uriMatcher.addURI("ru.belrolia.reader.reader4.db", "enclosure_rows/#", 40);
        articleUri = Uri.parse("content://ru.belrolia.reader.reader4.db/article_rows");
        enclosureUri = Uri.parse("content://ru.belrolia.reader.reader4.db/enclosure_rows");
    }
}
