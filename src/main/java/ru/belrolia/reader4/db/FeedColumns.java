/*
 * Column names of the feed table, used by DatabaseHelper's CREATE TABLE statement. getColumns
 * returns a new array in that same order.
 */
package ru.belrolia.reader4.db;

/**
 * Columns of the stored feeds' table "feed".
 */
public final class FeedColumns {
    public static final String ID = "_id";
    public static final String FEED_ID = "feed_id";
    public static final String TITLE = "title";

    private FeedColumns() {
    }

    public static String[] getColumns() {
        return new String[]{ID, FEED_ID, TITLE};
    }
}
