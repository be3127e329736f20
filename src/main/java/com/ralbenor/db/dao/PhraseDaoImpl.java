/*
 * Maps ProgressRecord objects to and from rows of the Phrase table through Room. The insertion and
 * update adapters share __bindProgressRecord for placeholders 1 to 8, and the update adds the
 * WHERE id at 9. updateStatus() uses one shared statement that changes only status and updated_at.
 * Queries bind a level or phrase id, read rows with __entityCursorConverter and return either a
 * list or a single record.
 */
package com.ralbenor.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ralbenor.db.Converters;
import com.ralbenor.db.entity.ProgressRecord;
import com.ralbenor.db.model.enums.Status;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The Phrase table, written like LessonDaoImpl: each write in its own transaction, each query
 * closing its cursor and releasing its statement in finally.
 */
public final class PhraseDaoImpl implements PhraseDao {
  private final RoomDatabase __db;
  
  /**
   * Each adapter compiles its SQL from createQuery() and calls bind() for every record it writes.
   */
  private final EntityInsertionAdapter<ProgressRecord> __insertionAdapterOfProgressRecord;
  
  private final EntityDeletionOrUpdateAdapter<ProgressRecord> __updateAdapterOfProgressRecord;
  
  /**
   * Acquired and released once in each updateStatus() call.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateStatus;
  
  public PhraseDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfProgressRecord = new EntityInsertionAdapter<ProgressRecord>(__db) {
      @Override
      public String createQuery() {
        // The eight placeholders are filled by __bindProgressRecord in this column order. OR ABORT
        // makes a constraint violation throw, so insert() skips setTransactionSuccessful() and the
        // transaction rolls back.
        return "INSERT OR ABORT INTO `Phrase` (`phrase_id`,`level_id`,`phrase_order`,`short_id`,`phrase_text`,`status`,`file_extension`,`updated_at`) VALUES (?,?,?,?,?,?,?,?)";
      }
      
      @Override
      public void bind(SupportSQLiteStatement stmt, ProgressRecord value) {
        __bindProgressRecord(stmt, value);
      }
    };
    this.__updateAdapterOfProgressRecord = new EntityDeletionOrUpdateAdapter<ProgressRecord>(__db) {
      @Override
      public String createQuery() {
        // The same id fills placeholders 1 and 9, so the updated row keeps its phrase_id.
        return "UPDATE OR ABORT `Phrase` SET `phrase_id` = ?,`level_id` = ?,`phrase_order` = ?,`short_id` = ?,`phrase_text` = ?,`status` = ?,`file_extension` = ?,`updated_at` = ? WHERE `phrase_id` = ?";
      }
      
      @Override
      public void bind(SupportSQLiteStatement stmt, ProgressRecord value) {
        __bindProgressRecord(stmt, value);
        // With a null id the WHERE clause becomes phrase_id = NULL, which matches no row.
        if (value.getId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getId().longValue());
        } 
      }
    };
    this.__preparedStmtOfUpdateStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE phrase SET status = ?, updated_at = ? WHERE phrase_id = ?";
      }
    };
  }
  
  /**
   * Unlike levels, phrases store a file extension at placeholder 7 and have no boolean columns.
   */
  private static void __bindProgressRecord(SupportSQLiteStatement stmt, ProgressRecord value) {
    if (value.getId() == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindLong(1, value.getId().longValue());
    } 
    if (value.getParentId() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindLong(2, value.getParentId().longValue());
    } 
    if (value.getOrder() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindLong(3, value.getOrder().longValue());
    } 
    if (value.getShortId() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, value.getShortId());
    } 
    if (value.getName() == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindString(5, value.getName());
    } 
    String _tmp = Converters.fromStatus(value.getSyncStatus());
    if (_tmp == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindString(6, _tmp);
    } 
    if (value.getExtension() == null) {
      stmt.bindNull(7);
    } else {
      stmt.bindString(7, value.getExtension());
    } 
    // Converters.toTimestamp turns the Date into a Long, and a null result is stored as NULL.
    Long _tmp_1 = Converters.toTimestamp(value.getUpdatedAt());
    if (_tmp_1 == null) {
      stmt.bindNull(8);
    } else {
      stmt.bindLong(8, _tmp_1.longValue());
    } 
  }
  
  /**
   * Column positions are found by name, so the SELECT * column order may change freely; an absent
   * column throws.
   */
  private static ProgressRecord __entityCursorConverter(Cursor _cursor) {
    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "phrase_id");
    int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "level_id");
    int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "phrase_order");
    int _cursorIndexOfShortId = CursorUtil.getColumnIndexOrThrow(_cursor, "short_id");
    int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "phrase_text");
    int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
    int _cursorIndexOfExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "file_extension");
    int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
    Long _tmp = _cursor.isNull(_cursorIndexOfId) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfId));
    Long _tmp_1 = _cursor.isNull(_cursorIndexOfParentId) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfParentId));
    Long _tmp_2 = _cursor.isNull(_cursorIndexOfOrder) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfOrder));
    String _tmp_3 = _cursor.getString(_cursorIndexOfShortId);
    String _tmp_4 = _cursor.getString(_cursorIndexOfName);
    Status _tmp_5 = Converters.toStatus(_cursor.getString(_cursorIndexOfSyncStatus));
    // The extension is read back as text and passed straight into the ProgressRecord.
    String _tmp_6 = _cursor.getString(_cursorIndexOfExtension);
    Date _tmp_7 = Converters.fromTimestamp(_cursor.isNull(_cursorIndexOfUpdatedAt) ? null : 
        Long.valueOf(_cursor.getLong(_cursorIndexOfUpdatedAt)));
    return new ProgressRecord(_tmp, _tmp_1, _tmp_2, _tmp_3, _tmp_4, _tmp_5, _tmp_6, _tmp_7);
  }
  
  @Override
  public List<ProgressRecord> getPhrasesByLevel(Long levelId) {
    // Ordered by phrase_order, the phrase's position within its level.
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM phrase WHERE level_id = ? ORDER BY phrase_order ASC", 1);
    // A null levelId can match no row in SQL, so the list comes back empty.
    if (levelId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, levelId.longValue());
    } 
    this.__db.assertNotSuspendingTransaction();
    Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
    try {
      // Sized in advance from the cursor's row count.
      List<ProgressRecord> _result = new ArrayList<>(_cursor.getCount());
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
  public ProgressRecord getPhraseById(Long id) {
    // LIMIT 1 stops at the first match; an empty cursor gives null.
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM phrase WHERE phrase_id = ? LIMIT 1", 1);
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, id.longValue());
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
  public long insert(ProgressRecord phrase) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // The return value is the row id SQLite assigns to the inserted row.
      long _result = this.__insertionAdapterOfProgressRecord.insertAndReturnId(phrase);
      this.__db.setTransactionSuccessful();
      return _result;
    } finally {
      this.__db.endTransaction();
    } 
  }
  
  @Override
  public int update(ProgressRecord phrase) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // Returns how many rows were changed, or 0 when no row has the record's phrase_id.
      int _result = this.__updateAdapterOfProgressRecord.handle(phrase);
      this.__db.setTransactionSuccessful();
      return _result;
    } finally {
      this.__db.endTransaction();
    } 
  }
  
  @Override
  public void updateStatus(Long id, Status status, Date updatedAt) {
    this.__db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in finally after
    // endTransaction(), so it goes back even when the update throws.
    SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateStatus.acquire();
    String _tmp = Converters.fromStatus(status);
    if (_tmp == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, _tmp);
    } 
    Long _tmp_1 = Converters.toTimestamp(updatedAt);
    if (_tmp_1 == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindLong(2, _tmp_1.longValue());
    } 
    if (id == null) {
      _stmt.bindNull(3);
    } else {
      _stmt.bindLong(3, id.longValue());
    } 
    this.__db.beginTransaction();
    try {
      // The changed-row count is not passed back to the caller.
      _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
      this.__preparedStmtOfUpdateStatus.release(_stmt);
    } 
  }
}
