/*
 * Column names of the article table, shared with DatabaseHelper's CREATE TABLE statement.
 */
package ru.belrolia.reader4.db;

/**
 * Columns of the stored articles' table "article".
 */
public final class ArticleColumns {
    public static final String ID = "_id";
    public static final String ARTICLE_ID = "article_id";
    public static final String FEED_ID = "feed_id";
    public static final String TITLE = "title";
    public static final String LEAD = "lead";
    public static final String BODY = "body";
    public static final String PUB_DATE_UT = "pub_date_ut";
    public static final String URI = "issuer_article_uri";

    private ArticleColumns() {
    }

    /**
     * Returns a new array on each call, so callers may change it. Its order matches the column
     * order of the CREATE TABLE statement.
     */
    public static String[] getColumns() {
        return new String[]{ID, ARTICLE_ID, FEED_ID, TITLE, LEAD, BODY, PUB_DATE_UT, URI};
    }
}
