// Written in place of what the Room annotation processor generates for TagEntityDao (the build
// runs no annotation processing).
package ru.belrolia.reader5.data.tag;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Runs the two TagEntityDao calls on the given RoomDatabase; TagEntityDatabase_Impl.tagDataDao
 * makes one per database.
 */
public final class TagEntityDao_Impl implements TagEntityDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TagEntity> __insertionAdapterOfTagEntity;

  public TagEntityDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter compiles the INSERT OR REPLACE once and reuses it for each insert; bind fills
    // the seven placeholders in the column order of that query.
    this.__insertionAdapterOfTagEntity = new EntityInsertionAdapter<TagEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `tags` (`id`,`nonNormalizedTagName`,`type`,`title`,`subtitle`,`group`,`url`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TagEntity value) {
        // id, nonNormalizedTagName and url are non-null Kotlin properties and are bound as they
        // are; the four nullable columns go through bindNullable.
        stmt.bindString(1, value.getId());
        stmt.bindString(2, value.getNonNormalizedTagName());
        bindNullable(stmt, 3, value.getType());
        bindNullable(stmt, 4, value.getTitle());
        bindNullable(stmt, 5, value.getSubtitle());
        bindNullable(stmt, 6, value.getGroup());
        stmt.bindString(7, value.getUrl());
      }
    };
  }

  /**
   * Binds SQL NULL for a null value, because Android's bindString refuses null.
   */
  private static void bindNullable(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public void insert(TagEntity tag) {
    __db.assertNotSuspendingTransaction();
    // Because the insert runs in a transaction, endTransaction commits only after
    // setTransactionSuccessful; if the insert throws, the finally block rolls it back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTagEntity.insert(tag);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public TagEntity findByUrl(String url) {
    // The statement comes from Room's pool and takes one argument; the finally block returns it to
    // the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM tags WHERE url = ? LIMIT 1", 1);
    _statement.bindString(1, url);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // No row with this url gives null.
      if (!_cursor.moveToFirst()) {
        return null;
      }
      // Columns are found by name, so their order in the table does not matter; a missing column
      // throws.
      return new TagEntity(
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "id")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "nonNormalizedTagName")),
          string(_cursor, "type"),
          string(_cursor, "title"),
          string(_cursor, "subtitle"),
          string(_cursor, "group"),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "url")));
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reads a nullable column and turns SQL NULL into null.
   */
  private static String string(Cursor cursor, String column) {
    final int index = CursorUtil.getColumnIndexOrThrow(cursor, column);
    return cursor.isNull(index) ? null : cursor.getString(index);
  }
}
