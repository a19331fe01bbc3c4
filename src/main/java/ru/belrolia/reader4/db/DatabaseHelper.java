/*
 * Opens the SQLite file reader4_articles.db through SQLiteOpenHelper. The helper calls onCreate on
 * the first open and onUpgrade when VERSION is raised. Table and column names come from
 * ArticleColumns and FeedColumns.
 */
package ru.belrolia.reader4.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The older version's article database: the tables "article" and "feed".
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on the next open, which deletes
     * every stored article and feed.
     */
    private static final int VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, "reader4_articles.db", null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE article (" + ArticleColumns.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + ArticleColumns.ARTICLE_ID + " TEXT, " + ArticleColumns.FEED_ID + " TEXT, "
                + ArticleColumns.TITLE + " TEXT, " + ArticleColumns.LEAD + " TEXT, " + ArticleColumns.BODY + " TEXT, "
                + ArticleColumns.PUB_DATE_UT + " TEXT, " + ArticleColumns.URI + " TEXT)");
        db.execSQL("CREATE TABLE feed (" + FeedColumns.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + FeedColumns.FEED_ID + " TEXT, " + FeedColumns.TITLE + " TEXT)");
    }

    /**
     * The stored rows are a cache of the news API: a new version starts empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS keeps the drop from failing when a table is missing.
        db.execSQL("DROP TABLE IF EXISTS article");
        db.execSQL("DROP TABLE IF EXISTS feed");
        // Recreating both tables after the drop leaves the database usable at once under the new
        // version.
        onCreate(db);
    }
}
