// Written in place of what the Room annotation processor generates for TagEntityDatabase (the
// build runs no annotation processing); same form as ReactionsDatabase_Impl.
package ru.belrolia.reader5.data.tag;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database over the single tags table at schema version 1; it creates and checks the table
 * when opened and hands out one shared TagEntityDao.
 */
public final class TagEntityDatabase_Impl extends TagEntityDatabase {
  /**
   * Volatile, so the lock-free read in tagDataDao sees a fully built DAO that was made on another
   * thread.
   */
  private volatile TagEntityDao _tagEntityDao;

  @Override
  public void clearAllTables() {
    // Refuses the main thread, then empties the table in one transaction, which rolls back if the
    // delete throws.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `tags`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Change tracking covers only the tags table; there are no shadow tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "tags");
  }

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Mirrors TagEntity: the non-null properties are NOT NULL and id is the primary key; group
        // is quoted because GROUP is an SQL keyword.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tags` (`id` TEXT NOT NULL, `nonNormalizedTagName` TEXT NOT NULL, `type` TEXT, `title` TEXT, `subtitle` TEXT, `group` TEXT, `url` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash that RoomOpenHelper checks, each time the database opens,
        // against the hashes passed after the delegate; they must stay equal.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'fdbb23bab8ac6745aa555fbecca28ca3')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops the only table, so createAllTables can build it again.
        _db.execSQL("DROP TABLE IF EXISTS `tags`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Keeps the opened database in the base class and starts change tracking on it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The expected shape of tags: a NOT NULL flag for each column, with id at position 1 of
        // the primary key and every other column at 0.
        final HashMap<String, TableInfo.Column> _columnsTags = new HashMap<String, TableInfo.Column>(7);
        _columnsTags.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsTags.put("nonNormalizedTagName", new TableInfo.Column("nonNormalizedTagName", "TEXT", true, 0, null, 1));
        _columnsTags.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
        _columnsTags.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsTags.put("subtitle", new TableInfo.Column("subtitle", "TEXT", false, 0, null, 1));
        _columnsTags.put("group", new TableInfo.Column("group", "TEXT", false, 0, null, 1));
        _columnsTags.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, 1));
        final TableInfo _infoTags = new TableInfo("tags", _columnsTags, new HashSet<TableInfo.ForeignKey>(0),
            new HashSet<TableInfo.Index>(0));
        final TableInfo _existingTags = TableInfo.read(_db, "tags");
        // Any difference in columns, types, nullability, keys or indices fails validation, and the
        // message shows both shapes.
        if (!_infoTags.equals(_existingTags)) {
          return new RoomOpenHelper.ValidationResult(false, "tags(ru.belrolia.reader5.data.tag.TagEntity).\n"
                  + " Expected:\n" + _infoTags + "\n"
                  + " Found:\n" + _existingTags);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "fdbb23bab8ac6745aa555fbecca28ca3", "fdbb23bab8ac6745aa555fbecca28ca3");
    // The helper opens the file named in the configuration and reaches the delegate above through
    // RoomOpenHelper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The DAO uses no type converters.
    _typeConvertersMap.put(TagEntityDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  public TagEntityDao tagDataDao() {
    // Double-checked locking: the unlocked read serves later calls, and the second check under the
    // lock lets only one of two racing threads build the DAO.
    if (_tagEntityDao != null) {
      return _tagEntityDao;
    } else {
      synchronized(this) {
        if(_tagEntityDao == null) {
          _tagEntityDao = new TagEntityDao_Impl(this);
        }
        return _tagEntityDao;
      }
    }
  }
}
