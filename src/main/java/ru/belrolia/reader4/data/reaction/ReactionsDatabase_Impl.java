/*
 * Room database implementation backing three tables: article reactions (reaction_data), comment
 * reactions (comment_reaction_data) and search suggestions (search_suggestion_data).
 * createOpenHelper wires a RoomOpenHelper delegate at schema version 4 that creates, drops and
 * validates those tables and forwards lifecycle events to registered callbacks. Before opening,
 * Room checks the identity string kept in room_master_table, then runs onValidateSchema to compare
 * each table against the expected layout. Both DAOs are built lazily, at most once each, and share
 * this database instance. clearAllTables empties every table in one transaction, then compacts the
 * file.
 */
package ru.belrolia.reader4.data.reaction;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.ReactionDao;
import com.ReactionDao_Impl;
import com.SearchSuggestionDao;
import com.SearchSuggestionDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ReactionsDatabase_Impl extends ReactionsDatabase {
  /**
   * Volatile so the unlocked fast-path read in getReactionDao sees a fully constructed DAO
   * published by another thread.
   */
  public volatile ReactionDao _reactionDao;

  public volatile SearchSuggestionDao _searchSuggestionDao;

  @Override
  public void clearAllTables() {
    // Room rejects this call on the main thread unless main-thread queries are allowed, since the
    // deletes, checkpoint and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three deletes are all-or-nothing: if one throws, setTransactionSuccessful is skipped
      // and endTransaction in the finally block rolls them back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `reaction_data`");
      _db.execSQL("DELETE FROM `comment_reaction_data`");
      _db.execSQL("DELETE FROM `search_suggestion_data`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction ends so the deleted data is flushed from the write-ahead log
      // into the main file. Only the side effect matters, so the result cursor is closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer one is open.
      if (!_db.inTransaction()) {
        // Rebuilds the file to give back the pages freed by the deletes.
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because none of the three tables has FTS shadow tables or backing views;
    // only the three listed table names are tracked for change notifications.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "reaction_data","comment_reaction_data","search_suggestion_data");
  }

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // 4 is the schema version. When a stored database has a different version, Room migrates it
    // or, on the destructive path, calls dropAllTables and then createAllTables.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every column is NOT NULL except id and article_url. INTEGER PRIMARY KEY AUTOINCREMENT
        // lets SQLite assign id when it is left out.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `reaction_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `complex_article_id` TEXT NOT NULL, `article_id` TEXT NOT NULL, `issuer` TEXT NOT NULL, `article_url` TEXT, `reactions_json` TEXT NOT NULL, `selected_reactions` INTEGER NOT NULL, `last_update` INTEGER NOT NULL)");
        // Non-unique index so lookups by complex_article_id avoid a full table scan; the comment
        // and suggestion tables get the same treatment on their own key columns.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_reaction_data_complex_article_id` ON `reaction_data` (`complex_article_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `comment_reaction_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `complex_comment_id` TEXT NOT NULL, `issuer` TEXT NOT NULL, `article_id` TEXT NOT NULL, `comment_id` TEXT NOT NULL, `selected_reactions` INTEGER NOT NULL, `last_update` INTEGER NOT NULL)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_comment_reaction_data_complex_comment_id` ON `comment_reaction_data` (`complex_comment_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `search_suggestion_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `search_query` TEXT NOT NULL)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_search_suggestion_data_search_query` ON `search_suggestion_data` (`search_query`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 stores the schema identity string. On later opens RoomOpenHelper compares it with
        // the identity passed in, to detect a schema change that was made without a migration.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '62a7667c9073ab961f894ccb7f78c642')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Dropping in any order works because the validation below declares no foreign keys
        // between these tables.
        _db.execSQL("DROP TABLE IF EXISTS `reaction_data`");
        _db.execSQL("DROP TABLE IF EXISTS `comment_reaction_data`");
        _db.execSQL("DROP TABLE IF EXISTS `search_suggestion_data`");
        // mCallbacks is null when no callbacks were registered, so each notification loop checks
        // it first.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored and invalidation tracking is started on it before user onOpen
        // callbacks run, so queries made from those callbacks are already tracked.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's FTS content-sync triggers before a migration changes tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(
          SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsReactionData = new HashMap<String, TableInfo.Column>(8);
        // Column arguments are name, SQL type, notNull, primary-key position, default value and
        // how it was created. id has notNull false and position 1, which matches its declaration
        // without NOT NULL as the only key column.
        _columnsReactionData.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        _columnsReactionData.put("complex_article_id", new TableInfo.Column("complex_article_id", "TEXT", true, 0, null, 1));
        _columnsReactionData.put("article_id", new TableInfo.Column("article_id", "TEXT", true, 0, null, 1));
        _columnsReactionData.put("issuer", new TableInfo.Column("issuer", "TEXT", true, 0, null, 1));
        _columnsReactionData.put("article_url", new TableInfo.Column("article_url", "TEXT", false, 0, null, 1));
        _columnsReactionData.put("reactions_json", new TableInfo.Column("reactions_json", "TEXT", true, 0, null, 1));
        _columnsReactionData.put("selected_reactions", new TableInfo.Column("selected_reactions", "INTEGER", true, 0, null, 1));
        _columnsReactionData.put("last_update", new TableInfo.Column("last_update", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReactionData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReactionData = new HashSet<TableInfo.Index>(1);
        // false marks the index as not unique, matching CREATE INDEX without UNIQUE.
        _indicesReactionData.add(new TableInfo.Index("index_reaction_data_complex_article_id", false, Arrays.asList("complex_article_id")));
        final TableInfo _infoReactionData = new TableInfo("reaction_data", _columnsReactionData, _foreignKeysReactionData, _indicesReactionData);
        // TableInfo.read takes the real columns, foreign keys and indices from the opened file.
        // Any difference in one of them makes equals fail.
        final TableInfo _existingReactionData = TableInfo.read(_db, "reaction_data");
        if (!_infoReactionData.equals(_existingReactionData)) {
          // A failed result makes Room refuse to open the database and report the Expected/Found
          // text. Later tables are not checked once one mismatches.
          return new RoomOpenHelper.ValidationResult(false, "reaction_data(ru.belrolia.reader4.data.reaction.ReactionsEntity).\n"
                  + " Expected:\n" + _infoReactionData + "\n"
                  + " Found:\n" + _existingReactionData);
        }
        // Same check for the comment-reaction table: seven columns, with id again the only
        // nullable key column.
        final HashMap<String, TableInfo.Column> _columnsCommentReactionData = new HashMap<String, TableInfo.Column>(7);
        _columnsCommentReactionData.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        _columnsCommentReactionData.put("complex_comment_id", new TableInfo.Column("complex_comment_id", "TEXT", true, 0, null, 1));
        _columnsCommentReactionData.put("issuer", new TableInfo.Column("issuer", "TEXT", true, 0, null, 1));
        _columnsCommentReactionData.put("article_id", new TableInfo.Column("article_id", "TEXT", true, 0, null, 1));
        _columnsCommentReactionData.put("comment_id", new TableInfo.Column("comment_id", "TEXT", true, 0, null, 1));
        _columnsCommentReactionData.put("selected_reactions", new TableInfo.Column("selected_reactions", "INTEGER", true, 0, null, 1));
        _columnsCommentReactionData.put("last_update", new TableInfo.Column("last_update", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCommentReactionData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCommentReactionData = new HashSet<TableInfo.Index>(1);
        _indicesCommentReactionData.add(new TableInfo.Index("index_comment_reaction_data_complex_comment_id", false, Arrays.asList("complex_comment_id")));
        final TableInfo _infoCommentReactionData = new TableInfo("comment_reaction_data", _columnsCommentReactionData, _foreignKeysCommentReactionData, _indicesCommentReactionData);
        final TableInfo _existingCommentReactionData = TableInfo.read(_db, "comment_reaction_data");
        if (!_infoCommentReactionData.equals(_existingCommentReactionData)) {
          return new RoomOpenHelper.ValidationResult(false, "comment_reaction_data(ru.belrolia.reader4.data.reaction.ReactionsCommentEntity).\n"
                  + " Expected:\n" + _infoCommentReactionData + "\n"
                  + " Found:\n" + _existingCommentReactionData);
        }
        // Same check for the suggestions table: two columns and an index on search_query.
        final HashMap<String, TableInfo.Column> _columnsSearchSuggestionData = new HashMap<String, TableInfo.Column>(2);
        _columnsSearchSuggestionData.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        _columnsSearchSuggestionData.put("search_query", new TableInfo.Column("search_query", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSearchSuggestionData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSearchSuggestionData = new HashSet<TableInfo.Index>(1);
        _indicesSearchSuggestionData.add(new TableInfo.Index("index_search_suggestion_data_search_query", false, Arrays.asList("search_query")));
        final TableInfo _infoSearchSuggestionData = new TableInfo("search_suggestion_data", _columnsSearchSuggestionData, _foreignKeysSearchSuggestionData, _indicesSearchSuggestionData);
        final TableInfo _existingSearchSuggestionData = TableInfo.read(_db, "search_suggestion_data");
        if (!_infoSearchSuggestionData.equals(_existingSearchSuggestionData)) {
          return new RoomOpenHelper.ValidationResult(false, "search_suggestion_data(ru.belrolia.reader4.data.search.SearchSuggestionEntity).\n"
                  + " Expected:\n" + _infoSearchSuggestionData + "\n"
                  + " Found:\n" + _existingSearchSuggestionData);
        }
        // Reached only when all three tables matched their expected layout.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "62a7667c9073ab961f894ccb7f78c642", "0f430349db8cc57582e0dddedabf9e6d");
    // Uses the context and name from Room's configuration. The factory in that configuration
    // decides which SQLite implementation actually opens the file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // For each DAO, lists the type-converter classes it needs, so Room can check that the builder
    // supplied them.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ReactionDao.class, ReactionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SearchSuggestionDao.class, SearchSuggestionDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public ReactionDao getReactionDao() {
    // Double-checked locking: the common path returns without locking. The second null check
    // inside synchronized stops two racing threads from each creating a DAO.
    if (_reactionDao != null) {
      return _reactionDao;
    } else {
      synchronized(this) {
        if(_reactionDao == null) {
          _reactionDao = new ReactionDao_Impl(this);
        }
        return _reactionDao;
      }
    }
  }

  @Override
  public SearchSuggestionDao getSearchSuggestionDao() {
    // Same lazy, single-instance creation as getReactionDao, guarded by the same lock on this
    // database.
    if (_searchSuggestionDao != null) {
      return _searchSuggestionDao;
    } else {
      synchronized(this) {
        if(_searchSuggestionDao == null) {
          _searchSuggestionDao = new SearchSuggestionDao_Impl(this);
        }
        return _searchSuggestionDao;
      }
    }
  }
}
