/*
 * Reads and replaces the chosen reaction of one comment in comment_reaction_data, keyed by the
 * complex comment id. getReaction returns the newest row for that key. insertCommentReaction
 * deletes every row with the key and inserts the new one in a single transaction, so after a
 * replace the key has exactly one row. Each statement is released or closed in a finally block,
 * even when the query throws.
 */
package com;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import ru.belrolia.reader4.data.reaction.ReactionsCommentEntity;

/**
 * Room's implementation of ReactionDao, written out as the annotation processor would.
 */
public final class ReactionDao_Impl implements ReactionDao {
  private final RoomDatabase __db;

  public ReactionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public ReactionsCommentEntity getReaction(String complexCommentId) {
    // If several rows share the key, ordering by last_update and keeping one row returns the most
    // recent.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM comment_reaction_data WHERE complex_comment_id = ? ORDER BY last_update DESC LIMIT 1", 1);
    _statement.bindString(1, complexCommentId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // An empty result gives null, not an exception.
      if (!_cursor.moveToFirst()) {
        return null;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      // Only id is checked for NULL and can become null. The selected_reactions column fills the
      // value that insertCommentReaction writes from getReactionType.
      return new ReactionsCommentEntity(
          _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getInt(_cursorIndexOfId),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "complex_comment_id")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "issuer")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "article_id")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "comment_id")),
          _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "selected_reactions")),
          _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "last_update")));
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertCommentReaction(ReactionsCommentEntity entity) {
    __db.assertNotSuspendingTransaction();
    // The delete and the insert commit together. If the insert throws, setTransactionSuccessful is
    // never reached, so endTransaction rolls back the delete and the old row stays.
    __db.beginTransaction();
    try {
      final SupportSQLiteStatement _delete = __db.compileStatement("DELETE FROM comment_reaction_data WHERE complex_comment_id = ?");
      try {
        _delete.bindString(1, entity.getComplexCommentId());
        _delete.executeUpdateDelete();
      } finally {
        closeStatement(_delete);
      }
      // id is not in the column list, so the entity's id is never written.
      final SupportSQLiteStatement _insert = __db.compileStatement("INSERT INTO `comment_reaction_data` (`complex_comment_id`,`issuer`,`article_id`,`comment_id`,`selected_reactions`,`last_update`) VALUES (?,?,?,?,?,?)");
      try {
        _insert.bindString(1, entity.getComplexCommentId());
        _insert.bindString(2, entity.getIssuer());
        _insert.bindString(3, entity.getArticleId());
        _insert.bindString(4, entity.getCommentId());
        _insert.bindLong(5, entity.getReactionType());
        _insert.bindLong(6, entity.getLastUpdate());
        _insert.executeInsert();
      } finally {
        closeStatement(_insert);
      }
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * An IOException from close is swallowed, so closing inside finally cannot hide the statement's
   * own result or exception.
   */
  private static void closeStatement(SupportSQLiteStatement statement) {
    try {
      statement.close();
    } catch (IOException ignored) {
    }
  }
}
