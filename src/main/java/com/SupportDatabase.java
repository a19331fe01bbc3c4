/*
 * Declares the operations on a SQLite database: compiling statements, executing SQL with or
 * without bound arguments, running raw or SupportSQLiteQuery queries with optional cancellation,
 * controlling transactions, and reading its open, read-only, path and attached-database state,
 * with closing inherited from Closeable.
 */
package com;

import android.database.Cursor;
import android.database.SQLException;
import android.os.CancellationSignal;
import android.util.Pair;

import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.io.Closeable;
import java.util.List;

/**
 * Interface to access a SQLite database.
 */
public interface SupportDatabase extends Closeable {
    SupportSQLiteStatement compileStatement(String sql);

    void beginTransaction();

    void endTransaction();

    void setTransactionSuccessful();

    void execSQL(String sql) throws SQLException;

    void execSQLWithArgs(String sql, Object[] bindArgs) throws SQLException;

    Cursor rawQuery(String sql);

    Cursor query(SupportSQLiteQuery query);

    Cursor queryWithSignal(SupportSQLiteQuery query, CancellationSignal cancellationSignal);

    boolean inTransaction();

    boolean isOpen();

    boolean isReadOnly();

    List<Pair<String, String>> getAttachedDbs();

    String getPath();

    void yieldIfContended();
}
