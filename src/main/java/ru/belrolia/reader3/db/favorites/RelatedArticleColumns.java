/*
 * Names the columns of the favourites related-articles table, pairing article_id with related_id;
 * FavDatabaseHelper creates the table from getAvailableColumns.
 */
package ru.belrolia.reader3.db.favorites;

import android.provider.BaseColumns;

/** The columns of the favourites' related-articles table. */
public final class RelatedArticleColumns implements BaseColumns {
	public static final String ARTICLE_ID = "article_id";
	public static final String RELATED_ID = "related_id";

	public static String[] getAvailableColumns() {
		return new String[] { _ID, ARTICLE_ID, RELATED_ID };
	}
}
