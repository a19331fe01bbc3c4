/*
 * Names the columns of the favourites article table; FavDatabaseHelper builds the table from
 * getAvailableColumns.
 */
package ru.belrolia.reader3.db.favorites;

import android.provider.BaseColumns;

/** The columns of the favourites' article table. */
public final class ArticleColumns implements BaseColumns {
	public static final String ARTICLE_ID = "article_id";
	public static final String TITLE = "title";
	public static final String DESCRIPTION = "description";
	public static final String FULLTEXT = "fulltext";
	public static final String PUB_DATE = "pub_date";
	public static final String LINK = "link";
	public static final String TYPE = "type";

	public static final String[] PROJECTION_ALL = { _ID, ARTICLE_ID, TITLE, DESCRIPTION, FULLTEXT, PUB_DATE, LINK, TYPE };

	/**
	 * Returns the PROJECTION_ALL array itself, so a caller that writes into it changes the
	 * constant for every user.
	 */
	public static String[] getAvailableColumns() {
		return PROJECTION_ALL;
	}
}
