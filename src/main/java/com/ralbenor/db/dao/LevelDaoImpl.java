/*
 * Maps LevelRecord objects to and from rows of the Level table through Room. The constructor
 * prepares three reusable pieces: an insertion adapter, an update adapter and a shared
 * status-update statement. Both adapters bind through __bindLevelRecord, so its placeholder order
 * must match the column order in both SQL strings. Reads acquire a pooled RoomSQLiteQuery, bind a
 * parent or level id and turn each row into a LevelRecord with __entityCursorConverter.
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
import com.ralbenor.db.entity.LevelRecord;
import com.ralbenor.db.model.enums.Status;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The Level table, written like LessonDaoImpl: each write in its own transaction, each query
 * closing its cursor and releasing its statement in finally.
 */
public final class LevelDaoImpl implements LevelDao {
  /**
   * The database that every adapter and statement in this class is bound to.
   */
  private final RoomDatabase __db;
  
  private final EntityInsertionAdapter<LevelRecord> __insertionAdapterOfLevelRecord;
  
  private final EntityDeletionOrUpdateAdapter<LevelRecord> __updateAdapterOfLevelRecord;
  
  /**
   * Reused across updateStatus() calls; each acquire() must be matched by a release().
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateStatus;
  
  public LevelDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLevelRecord = new EntityInsertionAdapter<LevelRecord>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT turns a constraint violation into an exception, so insert() never reaches
        // setTransactionSuccessful() and the transaction is rolled back.
        return "INSERT OR ABORT INTO `Level` (`level_id`,`user_sign_language_id`,`level_order`,`short_id`,`level_name`,`status`,`phrases_level`,`unlocked`,`updated_at`) VALUES (?,?,?,?,?,?,?,?,?)";
      }
      
      @Override
      public void bind(SupportSQLiteStatement stmt, LevelRecord value) {
        __bindLevelRecord(stmt, value);
      }
    };
    this.__updateAdapterOfLevelRecord = new EntityDeletionOrUpdateAdapter<LevelRecord>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 9 set every column and placeholder 10 picks the row by level_id. Both
        // take the same getId() value, so the row keeps its key.
        return "UPDATE OR ABORT `Level` SET `level_id` = ?,`user_sign_language_id` = ?,`level_order` = ?,`short_id` = ?,`level_name` = ?,`status` = ?,`phrases_level` = ?,`unlocked` = ?,`updated_at` = ? WHERE `level_id` = ?";
      }
      
      @Override
      public void bind(SupportSQLiteStatement stmt, LevelRecord value) {
        __bindLevelRecord(stmt, value);
        // A null id binds NULL here, and level_id = NULL matches no row, so the update changes
        // nothing and handle() returns 0.
        if (value.getId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getId().longValue());
        } 
      }
    };
    this.__preparedStmtOfUpdateStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE level SET status = ?, updated_at = ? WHERE level_id = ?";
      }
    };
  }
  
  /**
   * Binds placeholders 1 to 9 in the column order of both SQL strings; every null field becomes
   * SQL NULL rather than a default.
   */
  private static void __bindLevelRecord(SupportSQLiteStatement stmt, LevelRecord value) {
    if (value.getId() == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindLong(1, value.getId().longValue());
    } 
    if (value.getSignLanguageId() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindLong(2, value.getSignLanguageId().longValue());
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
    // The status goes through Converters.fromStatus, and a null result is stored as NULL.
    String _tmp = Converters.fromStatus(value.getSyncStatus());
    if (_tmp == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindString(6, _tmp);
    } 
    // Booleans are stored as integers: TRUE binds 1, FALSE binds 0 and null binds NULL.
    Integer _tmp_1 = (value.getPhraseLevel() == null) ? null : Integer.valueOf(value.getPhraseLevel().booleanValue() ? 1 : 0);
    if (_tmp_1 == null) {
      stmt.bindNull(7);
    } else {
      stmt.bindLong(7, _tmp_1.intValue());
    } 
    Integer _tmp_2 = (value.getUnlocked() == null) ? null : Integer.valueOf(value.getUnlocked().booleanValue() ? 1 : 0);
    if (_tmp_2 == null) {
      stmt.bindNull(8);
    } else {
      stmt.bindLong(8, _tmp_2.intValue());
    } 
    Long _tmp_3 = Converters.toTimestamp(value.getUpdatedAt());
    if (_tmp_3 == null) {
      stmt.bindNull(9);
    } else {
      stmt.bindLong(9, _tmp_3.longValue());
    } 
  }
  
  /**
   * Looks up each column by name, so the column order of SELECT * does not matter; a missing
   * column throws from getColumnIndexOrThrow.
   */
  private static LevelRecord __entityCursorConverter(Cursor _cursor) {
    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "level_id");
    int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_sign_language_id");
    int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "level_order");
    int _cursorIndexOfShortId = CursorUtil.getColumnIndexOrThrow(_cursor, "short_id");
    int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "level_name");
    int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
    int _cursorIndexOfPhraseLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "phrases_level");
    int _cursorIndexOfUnlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "unlocked");
    int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
    Long _tmp = _cursor.isNull(_cursorIndexOfId) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfId));
    Long _tmp_1 = _cursor.isNull(_cursorIndexOfParentId) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfParentId));
    Long _tmp_2 = _cursor.isNull(_cursorIndexOfOrder) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfOrder));
    String _tmp_3 = _cursor.getString(_cursorIndexOfShortId);
    String _tmp_4 = _cursor.getString(_cursorIndexOfName);
    Status _tmp_5 = Converters.toStatus(_cursor.getString(_cursorIndexOfSyncStatus));
    // Any nonzero stored value reads as TRUE, so a stored 2 comes back as TRUE and is written back
    // as 1.
    Boolean _tmp_6 = _cursor.isNull(_cursorIndexOfPhraseLevel) ? null : Boolean.valueOf(_cursor.getInt(_cursorIndexOfPhraseLevel) != 0);
    Boolean _tmp_7 = _cursor.isNull(_cursorIndexOfUnlocked) ? null : Boolean.valueOf(_cursor.getInt(_cursorIndexOfUnlocked) != 0);
    Date _tmp_8 = Converters.fromTimestamp(_cursor.isNull(_cursorIndexOfUpdatedAt) ? null : 
        Long.valueOf(_cursor.getLong(_cursorIndexOfUpdatedAt)));
    return new LevelRecord(_tmp, _tmp_1, _tmp_2, _tmp_3, _tmp_4, _tmp_5, _tmp_6, _tmp_7, _tmp_8);
  }
  
  @Override
  public List<LevelRecord> getLevelsByParent(Long parentId) {
    // Rows come back sorted by level_order, not by level_id.
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM level WHERE user_sign_language_id = ? ORDER BY level_order ASC", 1);
    // A null parentId binds NULL, and user_sign_language_id = NULL is never true in SQL, so the
    // result is an empty list.
    if (parentId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, parentId.longValue());
    } 
    // Room's check that this blocking call is not made from inside a suspending transaction.
    this.__db.assertNotSuspendingTransaction();
    Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
    try {
      // Sized from the row count so the list does not grow while it fills.
      List<LevelRecord> _result = new ArrayList<>(_cursor.getCount());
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
  public LevelRecord getLatestLevel(Long parentId) {
    // The chosen level is the unlocked one with the highest level_id, whatever its level_order.
    // When no level of that parent is unlocked, the method returns null.
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM level WHERE user_sign_language_id = ? AND unlocked = 1 ORDER BY level_id DESC LIMIT 1", 1);
    if (parentId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, parentId.longValue());
    } 
    this.__db.assertNotSuspendingTransaction();
    Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
    try {
      // moveToFirst() is false on an empty cursor, which gives null rather than an exception.
      return _cursor.moveToFirst() ? __entityCursorConverter(_cursor) : null;
    } finally {
      _cursor.close();
      _statement.release();
    } 
  }
  
  @Override
  public LevelRecord getLevelById(Long id) {
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM level WHERE level_id = ? LIMIT 1", 1);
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
  public long insert(LevelRecord level) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // Returns the row id that SQLite reports for the new row.
      long _result = this.__insertionAdapterOfLevelRecord.insertAndReturnId(level);
      this.__db.setTransactionSuccessful();
      return _result;
    } finally {
      this.__db.endTransaction();
    } 
  }
  
  @Override
  public int update(LevelRecord level) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // handle() returns the number of rows the update changed, or 0 when no row has the record's
      // id.
      int _result = this.__updateAdapterOfLevelRecord.handle(level);
      this.__db.setTransactionSuccessful();
      return _result;
    } finally {
      this.__db.endTransaction();
    } 
  }
  
  @Override
  public void updateStatus(Long id, Status status, Date updatedAt) {
    this.__db.assertNotSuspendingTransaction();
    // Arguments are bound before the transaction begins. The finally block ends the transaction
    // and then returns the statement for reuse, even when execution throws.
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
      _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
      this.__preparedStmtOfUpdateStatus.release(_stmt);
    } 
  }
}
