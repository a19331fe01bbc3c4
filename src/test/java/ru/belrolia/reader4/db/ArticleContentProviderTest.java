/*
 * Registers ArticleContentProvider under its authority with Robolectric, then goes through the
 * application's ContentResolver for every insert and query. This way the provider's URI matching
 * and projection check are exercised as a client would meet them. A single test covers three
 * cases: the table query sorted by article id, the single-row query addressed by the inserted
 * row's last path segment, and a projection with an unknown column.
 */
package ru.belrolia.reader4.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The older version's article provider, reached through the content resolver at its authority:
 * stored articles come back from a query of the table and of one row; unknown columns are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleContentProviderTest {

    @Test
    public void queriesReturnTheStoredArticles() {
        // Resolver calls reach this provider only if articleUri uses the same authority.
        Robolectric.setupContentProvider(ArticleContentProvider.class, "ru.belrolia.reader.reader4.db");
        final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        resolver.insert(ArticleContentProvider.articleUri, article("a1", "City council sets the date"));
        final Uri second = resolver.insert(ArticleContentProvider.articleUri, article("a2", "Storm closes the ports"));

        try (Cursor all = resolver.query(ArticleContentProvider.articleUri,
                new String[]{ArticleColumns.ARTICLE_ID, ArticleColumns.TITLE}, null, null, ArticleColumns.ARTICLE_ID)) {
            assertEquals(2, all.getCount());
            assertTrue(all.moveToFirst());
            assertEquals("City council sets the date", all.getString(1));
        }
        // The last segment of the uri returned by insert is appended to the table uri to address
        // just that row; the null projection asks for every column.
        try (Cursor one = resolver.query(Uri.withAppendedPath(ArticleContentProvider.articleUri, second.getLastPathSegment()),
                null, null, null, null)) {
            assertTrue(one.moveToFirst());
            assertEquals("a2", one.getString(one.getColumnIndexOrThrow(ArticleColumns.ARTICLE_ID)));
            assertFalse(one.moveToNext());
        }
        try {
            // A column outside the provider's known set must make query throw
            // IllegalArgumentException; reaching the next line means it was accepted.
            resolver.query(ArticleContentProvider.articleUri, new String[]{"password"}, null, null, null);
            throw new AssertionError("unknown column accepted");
        } catch (IllegalArgumentException expected) {
            assertEquals("Unknown columns in projection", expected.getMessage());
        }
    }

    private static ContentValues article(String id, String title) {
        final ContentValues values = new ContentValues();
        values.put(ArticleColumns.ARTICLE_ID, id);
        values.put(ArticleColumns.TITLE, title);
        // FEED_ID is stored with each row, but none of the queries here filter on it.
        values.put(ArticleColumns.FEED_ID, "daynews");
        return values;
    }
}
