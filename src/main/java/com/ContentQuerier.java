/*
 * Contract for querying a content Uri and getting back a Cursor.
 */
package com;

import android.database.Cursor;
import android.net.Uri;

public interface ContentQuerier {
    Cursor query(Uri uri);
}
