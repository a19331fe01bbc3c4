/*
 * Creates the favourites database file with three tables, one for each column class, each built by
 * Table from that class's getAvailableColumns.
 */
package ru.belrolia.reader3.db.favorites;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

/** The favourites database behind FavContentProvider: articles, their enclosures and related articles. */
public class FavDatabaseHelper extends SQLiteOpenHelper {
	static final String NAME = "favorites.db";
	static final int VERSION = 1;

	public FavDatabaseHelper(Context aContext) {
		super(aContext, NAME, null, VERSION);
	}

	/**
	 * _ID becomes the integer autoincrement key and is skipped in the loop, so every other column
	 * is TEXT: for example, "CREATE TABLE related_articles (_id INTEGER PRIMARY KEY AUTOINCREMENT,
	 * article_id TEXT, related_id TEXT)".
	 */
	static String Table(String aName, String[] aColumns) {
		StringBuilder b = new StringBuilder("CREATE TABLE ").append(aName).append(" (").append(BaseColumns._ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
		for (String c : aColumns)
			if (!c.equals(BaseColumns._ID))
				b.append(", ").append(c).append(" TEXT");
		return b.append(")").toString();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper calls onCreate only when the database file does not exist yet.
		db.execSQL(Table("article", ArticleColumns.getAvailableColumns()));
		db.execSQL(Table("enclosure", EnclosureColumns.getAvailableColumns()));
		db.execSQL(Table("related_articles", RelatedArticleColumns.getAvailableColumns()));
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
