/*
 * Implements UnsyncedLevelDao over Room's RoomDatabase, mapping each row's level_id and updated_at
 * columns to and from a SyncTimestamp. The constructor builds one insertion adapter and one shared
 * delete statement, and every call reuses them. Queries acquire a fresh RoomSQLiteQuery per call
 * instead. Dates pass through Converters as long timestamps in both directions, and one cursor
 * converter serves both reads.
 */
package com.ralbenor.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ralbenor.db.Converters;
import com.ralbenor.db.entity.SyncTimestamp;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The UnsyncedLevel table, written like LessonDaoImpl: each write in its own transaction, each
 * query closing its cursor and releasing its statement in finally.
 */
public final class UnsyncedLevelDaoImpl implements UnsyncedLevelDao {
  private final RoomDatabase __db;
  
  /**
   * Binds a SyncTimestamp into the INSERT built by createQuery; insert hands it each row.
   */
  private final EntityInsertionAdapter<SyncTimestamp> __insertionAdapterOfSyncTimestamp;
  
  /**
   * One compiled DELETE reused across calls; deleteById acquires it, binds the id and must release
   * it afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;
  
  public UnsyncedLevelDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSyncTimestamp = new EntityInsertionAdapter<SyncTimestamp>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict fail this statement and throw, rather than replace
        // or skip the existing row.
        return "INSERT OR ABORT INTO `UnsyncedLevel` (`level_id`,`updated_at`) VALUES (?,?)";
      }
      
      @Override
      public void bind(SupportSQLiteStatement stmt, SyncTimestamp value) {
        // Parameter 1 is level_id from getId and parameter 2 is updated_at from getSyncedAt,
        // matching the column list order above; a null value binds SQL NULL.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId().longValue());
        } 
        Long _tmp = Converters.toTimestamp(value.getSyncedAt());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp.longValue());
        } 
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM UnsyncedLevel WHERE level_id = ?";
      }
    };
  }
  
  /**
   * Looks columns up by name, so the column order of SELECT * does not matter, and throws if
   * either column is absent. A NULL level_id gives a null id rather than 0.
   */
  private static SyncTimestamp __entityCursorConverter(Cursor _cursor) {
    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "level_id");
    int _cursorIndexOfSyncedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
    Long _tmp = _cursor.isNull(_cursorIndexOfId) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfId));
    Date _tmp_1 = Converters.fromTimestamp(_cursor.isNull(_cursorIndexOfSyncedAt) ? null : 
        Long.valueOf(_cursor.getLong(_cursorIndexOfSyncedAt)));
    return new SyncTimestamp(_tmp, _tmp_1);
  }
  
  @Override
  public List<SyncTimestamp> getAll() {
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM UnsyncedLevel", 0);
    this.__db.assertNotSuspendingTransaction();
    Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
    try {
      // Sizes the list to the row count; an empty table yields an empty list, never null.
      List<SyncTimestamp> _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter(_cursor));
      } 
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    } 
  }
  
  @Override
  public SyncTimestamp getById(Long levelId) {
    // A null levelId binds NULL, and in SQL level_id = NULL matches nothing, so that case returns
    // null just as a missing id does.
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM UnsyncedLevel WHERE level_id = ? LIMIT 1", 1);
    if (levelId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, levelId.longValue());
    } 
    this.__db.assertNotSuspendingTransaction();
    Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() ? __entityCursorConverter(_cursor) : null;
    } finally {
      _cursor.close();
      _statement.release();
    } 
  }
  
  @Override
  public long insert(SyncTimestamp unsyncedLevel) {
    // Throws if called while a suspending Room transaction is open, before any transaction is
    // begun here.
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // Returns the new row's SQLite rowid; the transaction is marked successful only after the
      // insert returns, so a thrown conflict leaves endTransaction to roll back.
      long _result = this.__insertionAdapterOfSyncTimestamp.insertAndReturnId(unsyncedLevel);
      this.__db.setTransactionSuccessful();
      return _result;
    } finally {
      this.__db.endTransaction();
    } 
  }
  
  @Override
  public int deleteById(Long levelId) {
    this.__db.assertNotSuspendingTransaction();
    // Acquiring before binding and releasing in finally keeps the shared statement usable by the
    // next call even when the delete throws.
    SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteById.acquire();
    if (levelId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindLong(1, levelId.longValue());
    } 
    this.__db.beginTransaction();
    try {
      // Count of rows removed: 0 when no row has that level id.
      int _result = _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
      return _result;
    } finally {
      this.__db.endTransaction();
      this.__preparedStmtOfDeleteById.release(_stmt);
    } 
  }
}
