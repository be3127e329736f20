/*
 * Implements LessonDao against the Lesson table of a Room database. The constructor builds three
 * reusable write statements: an insert, a full-row update keyed on lesson_id, and a
 * status-and-timestamp update. Each read method acquires a pooled query, binds the level or lesson
 * id, and maps every cursor row into a LessonRecord through the same nine-column conversion.
 * Status and Date values pass through Converters in both directions, and the unlocked Boolean is
 * stored as 1 or 0. Every write runs in its own transaction, which commits only when the statement
 * completes without throwing.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ralbenor.db.Converters;
import com.ralbenor.db.entity.LessonRecord;
import com.ralbenor.db.model.enums.Status;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class LessonDaoImpl implements LessonDao {
  /**
   * Database that every query and transaction goes through; it is also handed to each adapter and
   * shared statement so they compile against it.
   */
  private final RoomDatabase __db;
  
  /**
   * Used by insert; it binds the nine columns in the order the INSERT lists them.
   */
  private final EntityInsertionAdapter<LessonRecord> __insertionAdapterOfLessonRecord;
  
  /**
   * Used by update; it binds ten values, nine for the SET list plus the id again for the WHERE
   * clause.
   */
  private final EntityDeletionOrUpdateAdapter<LessonRecord> __updateAdapterOfLessonRecord;
  
  /**
   * Used by updateStatus, which must release each statement it acquires so a later call can borrow
   * it again.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateStatus;
  
  /**
   * Builds the three write statements for the given database. The column names in their SQL must
   * match the names the read methods look up, or what is written and what is read fall out of
   * step.
   */
  public LessonDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // The placeholder order must stay in step with the bind calls below. Position 1 takes getId
    // into lesson_id, 2 takes getLevelId into level_id, and so on through 9 for updated_at. OR
    // ABORT makes a constraint violation throw instead of replacing a row.
    this.__insertionAdapterOfLessonRecord = new EntityInsertionAdapter<LessonRecord>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `Lesson` (`lesson_id`,`level_id`,`lesson_order`,`short_id`,`lesson_name`,`status`,`unlocked`,`lives_lost_count`,`updated_at`) VALUES (?,?,?,?,?,?,?,?,?)";
      }
      
      // Each nullable field binds SQL NULL when absent instead of throwing on unboxing; otherwise
      // it is unboxed into the typed bind call.
      @Override
      public void bind(SupportSQLiteStatement stmt, LessonRecord value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId().longValue());
        } 
        if (value.getLevelId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getLevelId().longValue());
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
        // Status is stored as the string Converters produces; a null result binds NULL.
        String _tmp = Converters.fromStatus(value.getSyncStatus());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        } 
        // The Boolean maps to 1 or 0 so SQLite stores an integer, and a null unlocked stays NULL,
        // which is kept distinct from 0.
        Integer _tmp_1 = (value.getUnlocked() == null) ? null : Integer.valueOf(value.getUnlocked().booleanValue() ? 1 : 0);
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_1.intValue());
        } 
        if (value.getLivesLostCount() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getLivesLostCount().intValue());
        } 
        // The date is stored as the Long that Converters returns; a null result leaves updated_at
        // NULL.
        Long _tmp_2 = Converters.toTimestamp(value.getUpdatedAt());
        if (_tmp_2 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_2.longValue());
        } 
      }
    };
    // Binds the same nine values as the insert adapter, so a change to one bind method has to be
    // made in both.
    this.__updateAdapterOfLessonRecord = new EntityDeletionOrUpdateAdapter<LessonRecord>(__db) {
      @Override
      public String createQuery() {
        // The id is written back into lesson_id and also matched in WHERE, so the key stays the
        // same. A record whose id has no row in the table updates zero rows and inserts nothing.
        return "UPDATE OR ABORT `Lesson` SET `lesson_id` = ?,`level_id` = ?,`lesson_order` = ?,`short_id` = ?,`lesson_name` = ?,`status` = ?,`unlocked` = ?,`lives_lost_count` = ?,`updated_at` = ? WHERE `lesson_id` = ?";
      }
      
      @Override
      public void bind(SupportSQLiteStatement stmt, LessonRecord value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId().longValue());
        } 
        if (value.getLevelId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getLevelId().longValue());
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
        Integer _tmp_1 = (value.getUnlocked() == null) ? null : Integer.valueOf(value.getUnlocked().booleanValue() ? 1 : 0);
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_1.intValue());
        } 
        if (value.getLivesLostCount() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getLivesLostCount().intValue());
        } 
        Long _tmp_2 = Converters.toTimestamp(value.getUpdatedAt());
        if (_tmp_2 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_2.longValue());
        } 
        // key for the WHERE clause
        if (value.getId() == null) {
          // With a null id the WHERE test becomes lesson_id = NULL, which is never true in SQL, so
          // no row is updated.
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getId().longValue());
        } 
      }
    };
    // Only status and updated_at change. Placeholder 1 is the status, 2 is updated_at and 3 is the
    // lesson id, the order in which updateStatus binds them.
    this.__preparedStmtOfUpdateStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE lesson SET status = ?, updated_at = ? WHERE lesson_id =?";
      }
    };
  }
  
  /**
   * Returns the lessons of one level sorted by lesson_order ascending. An unknown level gives an
   * empty list rather than null, and so does a null parentId, because level_id = NULL is never
   * true.
   */
  @Override
  public List<LessonRecord> getLessonsByLevel(Long parentId) {
    List<LessonRecord> _result;
    // Acquires a pooled query with one argument slot; the finally block below releases it.
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM lesson WHERE level_id = ? ORDER BY lesson_order ASC", 1);
    if (parentId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, parentId.longValue());
    } 
    // Checks that no suspending transaction is active before running this blocking query.
    this.__db.assertNotSuspendingTransaction();
    // false returns the database cursor as is, without copying the rows into memory, and null
    // passes no cancellation signal.
    Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
    try {
      // Column positions are resolved once by name before the loop, so the column order of SELECT
      // * does not matter; a missing column throws here.
      int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "lesson_id");
      int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "level_id");
      int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "lesson_order");
      int _cursorIndexOfShortId = CursorUtil.getColumnIndexOrThrow(_cursor, "short_id");
      int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "lesson_name");
      int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      int _cursorIndexOfUnlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "unlocked");
      int _cursorIndexOfLivesLostCount = CursorUtil.getColumnIndexOrThrow(_cursor, "lives_lost_count");
      int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      // Presized to the row count; an empty cursor gives an empty list.
      _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        Long _tmp;
        LessonRecord _item;
        Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmp = null;
        } else {
          _tmp = Long.valueOf(_cursor.getLong(_cursorIndexOfId));
        } 
        if (_cursor.isNull(_cursorIndexOfParentId)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = Long.valueOf(_cursor.getLong(_cursorIndexOfParentId));
        } 
        // isNull is checked first for each numeric column, so a NULL order stays null in the
        // record instead of being read as a number.
        Long _tmp_2 = _cursor.isNull(_cursorIndexOfOrder) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfOrder));
        // getString returns null for a NULL column, so short id and name may both be null.
        String _tmp_3 = _cursor.getString(_cursorIndexOfShortId);
        String _tmp_4 = _cursor.getString(_cursorIndexOfName);
        // The status text goes back through Converters, the counterpart of the fromStatus call
        // used when writing.
        Status _tmp_5 = Converters.toStatus(_cursor.getString(_cursorIndexOfSyncStatus));
        boolean _tmp_6 = _cursor.isNull(_cursorIndexOfUnlocked);
        // Any nonzero integer reads as true, so a stored 2 would also give true; NULL stays null
        // rather than becoming false.
        Integer _tmp_8 = _tmp_6 ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfUnlocked));
        Boolean _tmp_9;
        if (_tmp_8 == null) {
          _tmp_9 = null;
        } else {
          boolean _tmp_10;
          if (_tmp_8.intValue() != 0) {
            _tmp_10 = true;
          } else {
            _tmp_10 = false;
          } 
          _tmp_9 = Boolean.valueOf(_tmp_10);
        } 
        Integer _tmp_11 = _cursor.isNull(_cursorIndexOfLivesLostCount) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfLivesLostCount));
        Date _tmp_12 = Converters.fromTimestamp(_cursor.isNull(_cursorIndexOfUpdatedAt) ? null : 
            Long.valueOf(_cursor.getLong(_cursorIndexOfUpdatedAt)));
        // Arguments follow the constructor's order: id, level id, order, short id, name, status,
        // unlocked, lives lost count, updated at.
        _item = new LessonRecord(_tmp, _tmp_1, _tmp_2, _tmp_3, _tmp_4, _tmp_5, _tmp_9, _tmp_11, _tmp_12);
        _result.add(_item);
      } 
    } finally {
      // The cursor is closed and the query released even if mapping throws, so the pooled query
      // always goes back.
      _cursor.close();
      _statement.release();
    } 
    return _result;
  }
  
  /**
   * Sets status and updated_at on one lesson and leaves its other columns unchanged. The row count
   * from executeUpdateDelete is discarded, so callers cannot tell whether a lesson with that id
   * existed.
   */
  @Override
  public void updateStatus(Long id, Status status, Date updatedAt) {
    this.__db.assertNotSuspendingTransaction();
    // Borrows the shared compiled statement; the finally block releases it even when the update
    // throws.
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
    // The transaction commits only if setTransactionSuccessful is reached; if the update throws,
    // that call is skipped and endTransaction rolls back.
    this.__db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
      this.__preparedStmtOfUpdateStatus.release(_stmt);
    } 
  }
  
  /**
   * Returns the unlocked lesson with the highest lesson_id in the level, or null when none
   * qualifies. The pick follows lesson_id, not lesson_order: for lessons 3 and 5 with orders 2 and
   * 1, it returns lesson 5.
   */
  @Override
  public LessonRecord getLatestUnlockedLesson(Long parentId) {
    LessonRecord _result;
    // unlocked = 1 matches only rows stored as 1, so lessons whose unlocked is NULL are skipped;
    // LIMIT 1 keeps at most one row.
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM lesson WHERE level_id = ? AND unlocked = 1 ORDER BY lesson_id DESC LIMIT 1", 1);
    if (parentId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, parentId.longValue());
    } 
    this.__db.assertNotSuspendingTransaction();
    Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
    try {
      int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "lesson_id");
      int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "level_id");
      int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "lesson_order");
      int _cursorIndexOfShortId = CursorUtil.getColumnIndexOrThrow(_cursor, "short_id");
      int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "lesson_name");
      int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      int _cursorIndexOfUnlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "unlocked");
      int _cursorIndexOfLivesLostCount = CursorUtil.getColumnIndexOrThrow(_cursor, "lives_lost_count");
      int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      // moveToFirst is false on an empty result, and that is what makes the method return null.
      if (_cursor.moveToFirst()) {
        // Here _tmp_1 holds lesson_id and _tmp holds level_id, which is why the constructor call
        // below passes _tmp_1 first.
        Long _tmp, _tmp_1 = _cursor.isNull(_cursorIndexOfId) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfId));
        if (_cursor.isNull(_cursorIndexOfParentId)) {
          _tmp = null;
        } else {
          _tmp = Long.valueOf(_cursor.getLong(_cursorIndexOfParentId));
        } 
        Long _tmp_2 = _cursor.isNull(_cursorIndexOfOrder) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfOrder));
        String _tmp_3 = _cursor.getString(_cursorIndexOfShortId);
        String _tmp_4 = _cursor.getString(_cursorIndexOfName);
        Status _tmp_5 = Converters.toStatus(_cursor.getString(_cursorIndexOfSyncStatus));
        boolean _tmp_6 = _cursor.isNull(_cursorIndexOfUnlocked);
        Integer _tmp_8 = _tmp_6 ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfUnlocked));
        Boolean _tmp_9;
        if (_tmp_8 == null) {
          _tmp_9 = null;
        } else {
          boolean _tmp_10;
          if (_tmp_8.intValue() != 0) {
            _tmp_10 = true;
          } else {
            _tmp_10 = false;
          } 
          _tmp_9 = Boolean.valueOf(_tmp_10);
        } 
        Integer _tmp_11 = _cursor.isNull(_cursorIndexOfLivesLostCount) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfLivesLostCount));
        Date _tmp_12 = Converters.fromTimestamp(_cursor.isNull(_cursorIndexOfUpdatedAt) ? null : 
            Long.valueOf(_cursor.getLong(_cursorIndexOfUpdatedAt)));
        _result = new LessonRecord(_tmp_1, _tmp, _tmp_2, _tmp_3, _tmp_4, _tmp_5, _tmp_9, _tmp_11, _tmp_12);
      } else {
        _result = null;
      } 
    } finally {
      _cursor.close();
      _statement.release();
    } 
    return _result;
  }
  
  /**
   * Looks up one lesson by lesson_id and returns null when no row matches. A null id also returns
   * null, because lesson_id = NULL matches nothing.
   */
  @Override
  public LessonRecord getLessonById(Long id) {
    LessonRecord _result;
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM lesson WHERE lesson_id = ? LIMIT 1", 1);
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, id.longValue());
    } 
    this.__db.assertNotSuspendingTransaction();
    Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
    try {
      int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "lesson_id");
      int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "level_id");
      int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "lesson_order");
      int _cursorIndexOfShortId = CursorUtil.getColumnIndexOrThrow(_cursor, "short_id");
      int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "lesson_name");
      int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      int _cursorIndexOfUnlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "unlocked");
      int _cursorIndexOfLivesLostCount = CursorUtil.getColumnIndexOrThrow(_cursor, "lives_lost_count");
      int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      // Only the first row is read, and LIMIT 1 already caps the result at one row.
      if (_cursor.moveToFirst()) {
        Long _tmp, _tmp_1 = _cursor.isNull(_cursorIndexOfId) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfId));
        if (_cursor.isNull(_cursorIndexOfParentId)) {
          _tmp = null;
        } else {
          _tmp = Long.valueOf(_cursor.getLong(_cursorIndexOfParentId));
        } 
        Long _tmp_2 = _cursor.isNull(_cursorIndexOfOrder) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfOrder));
        String _tmp_3 = _cursor.getString(_cursorIndexOfShortId);
        String _tmp_4 = _cursor.getString(_cursorIndexOfName);
        Status _tmp_5 = Converters.toStatus(_cursor.getString(_cursorIndexOfSyncStatus));
        boolean _tmp_6 = _cursor.isNull(_cursorIndexOfUnlocked);
        Integer _tmp_8 = _tmp_6 ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfUnlocked));
        Boolean _tmp_9;
        if (_tmp_8 == null) {
          _tmp_9 = null;
        } else {
          boolean _tmp_10;
          if (_tmp_8.intValue() != 0) {
            _tmp_10 = true;
          } else {
            _tmp_10 = false;
          } 
          _tmp_9 = Boolean.valueOf(_tmp_10);
        } 
        Integer _tmp_11 = _cursor.isNull(_cursorIndexOfLivesLostCount) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfLivesLostCount));
        Date _tmp_12 = Converters.fromTimestamp(_cursor.isNull(_cursorIndexOfUpdatedAt) ? null : 
            Long.valueOf(_cursor.getLong(_cursorIndexOfUpdatedAt)));
        _result = new LessonRecord(_tmp_1, _tmp, _tmp_2, _tmp_3, _tmp_4, _tmp_5, _tmp_9, _tmp_11, _tmp_12);
      } else {
        _result = null;
      } 
    } finally {
      _cursor.close();
      _statement.release();
    } 
    return _result;
  }
  
  /**
   * Builds the IN list at run time because the number of level ids varies, then maps rows the same
   * way getLessonsByLevel does. The query has no ORDER BY, so callers should not rely on the order
   * of the returned lessons.
   */
  @Override
  public List<LessonRecord> getLessonsByLevels(Long[] ids) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM lesson WHERE level_id IN(");
    // A null array throws NullPointerException here, before any query is built.
    int _inputSize = ids.length;
    // one placeholder per level id
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    String _sql = _stringBuilder.toString();
    // The argument count equals the number of ids; for example, three level ids give IN(?,?,?) and
    // three slots.
    int _argCount = 0 + _inputSize;
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Ids bind from index 1 in array order; a null element binds NULL, which matches no level_id.
    for (Long _item : ids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item.longValue());
      } 
      _argIndex++;
    } 
    this.__db.assertNotSuspendingTransaction();
    Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
    List<LessonRecord> _result;
    try {
      int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "lesson_id");
      int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "level_id");
      int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "lesson_order");
      int _cursorIndexOfShortId = CursorUtil.getColumnIndexOrThrow(_cursor, "short_id");
      int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "lesson_name");
      int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      int _cursorIndexOfUnlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "unlocked");
      int _cursorIndexOfLivesLostCount = CursorUtil.getColumnIndexOrThrow(_cursor, "lives_lost_count");
      int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      // Presized to the number of matching rows.
      _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        Long _tmp;
        LessonRecord _item_1;
        Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmp = null;
        } else {
          _tmp = Long.valueOf(_cursor.getLong(_cursorIndexOfId));
        } 
        if (_cursor.isNull(_cursorIndexOfParentId)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = Long.valueOf(_cursor.getLong(_cursorIndexOfParentId));
        } 
        Long _tmp_2 = _cursor.isNull(_cursorIndexOfOrder) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfOrder));
        String _tmp_3 = _cursor.getString(_cursorIndexOfShortId);
        String _tmp_4 = _cursor.getString(_cursorIndexOfName);
        Status _tmp_5 = Converters.toStatus(_cursor.getString(_cursorIndexOfSyncStatus));
        boolean _tmp_6 = _cursor.isNull(_cursorIndexOfUnlocked);
        Integer _tmp_8 = _tmp_6 ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfUnlocked));
        Boolean _tmp_9;
        if (_tmp_8 == null) {
          _tmp_9 = null;
        } else {
          boolean _tmp_10;
          if (_tmp_8.intValue() != 0) {
            _tmp_10 = true;
          } else {
            _tmp_10 = false;
          } 
          _tmp_9 = Boolean.valueOf(_tmp_10);
        } 
        Integer _tmp_11 = _cursor.isNull(_cursorIndexOfLivesLostCount) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfLivesLostCount));
        Date _tmp_12 = Converters.fromTimestamp(_cursor.isNull(_cursorIndexOfUpdatedAt) ? null : 
            Long.valueOf(_cursor.getLong(_cursorIndexOfUpdatedAt)));
        _item_1 = new LessonRecord(_tmp, _tmp_1, _tmp_2, _tmp_3, _tmp_4, _tmp_5, _tmp_9, _tmp_11, _tmp_12);
        _result.add(_item_1);
      } 
    } finally {
      _cursor.close();
      _statement.release();
    } 
    return _result;
  }
  
  /**
   * Inserts one lesson and returns the rowid SQLite reports for the new row. Because of OR ABORT,
   * a constraint violation throws, setTransactionSuccessful is skipped and endTransaction rolls
   * the transaction back.
   */
  @Override
  public long insert(LessonRecord lesson) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      long _result = this.__insertionAdapterOfLessonRecord.insertAndReturnId(lesson);
      this.__db.setTransactionSuccessful();
      return _result;
    } finally {
      this.__db.endTransaction();
    } 
  }
  
  /**
   * Updates the row whose lesson_id equals the record's id and returns how many rows changed,
   * which is 0 when no row has that id. Like insert, it commits only when handle returns normally.
   */
  @Override
  public int update(LessonRecord lesson) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      int _result = this.__updateAdapterOfLessonRecord.handle(lesson);
      this.__db.setTransactionSuccessful();
      return _result;
    } finally {
      this.__db.endTransaction();
    } 
  }
}
