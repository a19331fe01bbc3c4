package com;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

/**
 * Room's implementation of ReactionDao, written out as the annotation processor would.
 */
public final class ReactionDao_Impl implements ReactionDao {
  private final RoomDatabase __db;

  public ReactionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
