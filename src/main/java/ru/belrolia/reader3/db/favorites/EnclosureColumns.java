/*
 * Names the columns of the favourites enclosure table; getAvailableColumns returns a new array on
 * each call, _ID first, and FavDatabaseHelper creates the table from it.
 */
package ru.belrolia.reader3.db.favorites;

import android.provider.BaseColumns;

/** The columns of the favourites' enclosure (media) table. */
public final class EnclosureColumns implements BaseColumns {
	public static final String ARTICLE_ID = "article_id";
	public static final String URI = "uri";
	public static final String TYPE = "type";
	public static final String DESCRIPTION = "description";

	public static String[] getAvailableColumns() {
		return new String[] { _ID, ARTICLE_ID, URI, TYPE, DESCRIPTION };
	}
}
