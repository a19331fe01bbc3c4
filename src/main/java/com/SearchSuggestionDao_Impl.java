/*
 * Stores and lists saved search queries in search_suggestion_data. insert runs an
 * EntityInsertionAdapter with INSERT OR REPLACE inside a transaction. getAllQueries maps every row
 * to an entity, and the cursor and query are released in finally.
 */
package com;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room's implementation of SearchSuggestionDao, written out as the annotation processor would.
 */
public final class SearchSuggestionDao_Impl implements SearchSuggestionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SearchSuggestionEntity> __insertionAdapterOfSearchSuggestionEntity;

  public SearchSuggestionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSearchSuggestionEntity = new EntityInsertionAdapter<SearchSuggestionEntity>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that conflicts on a unique key such as id is replaced instead of
        // making the insert fail.
        return "INSERT OR REPLACE INTO `search_suggestion_data` (`id`,`search_query`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchSuggestionEntity value) {
        // A null suggestion id is written as SQL NULL rather than as a number.
        if (value.getSuggestionId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getSuggestionId());
        }
        stmt.bindString(2, value.getSearchQuery());
      }
    };
  }

  @Override
  public void insert(SearchSuggestionEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    // If the adapter throws, endTransaction runs without setTransactionSuccessful and the insert
    // is rolled back.
    try {
      __insertionAdapterOfSearchSuggestionEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<SearchSuggestionEntity> getAllQueries() {
    // There is no ORDER BY, so the rows come back in whatever order SQLite returns them.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM search_suggestion_data", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSearchQuery = CursorUtil.getColumnIndexOrThrow(_cursor, "search_query");
      // The list is sized from the row count, and an empty table gives an empty list, not null.
      final List<SearchSuggestionEntity> _result = new ArrayList<SearchSuggestionEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // A NULL id column becomes a null Integer, matching how insert binds it.
        final Integer _tmpId = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getInt(_cursorIndexOfId);
        _result.add(new SearchSuggestionEntity(_tmpId, _cursor.getString(_cursorIndexOfSearchQuery)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
