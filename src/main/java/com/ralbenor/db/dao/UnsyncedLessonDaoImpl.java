/*
 * Maps UnsyncedLesson objects to rows of the UnsyncedLesson table, each holding a lesson_id, a
 * lost-lives count and an update time. Inserts and updates bind through __bindUnsyncedLesson.
 * deleteById() uses a shared DELETE statement that is acquired on each call and released in
 * finally. getAll() reads every row and getById() reads at most one.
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
import com.ralbenor.db.entity.UnsyncedLesson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The UnsyncedLesson table, written like LessonDaoImpl: each write in its own transaction, each
 * query closing its cursor and releasing its statement in finally.
 */
public final class UnsyncedLessonDaoImpl implements UnsyncedLessonDao {
  private final RoomDatabase __db;
  
  private final EntityInsertionAdapter<UnsyncedLesson> __insertionAdapterOfUnsyncedLesson;
  
  private final EntityDeletionOrUpdateAdapter<UnsyncedLesson> __updateAdapterOfUnsyncedLesson;
  
  /**
   * Shared DELETE statement; each acquire() in deleteById() is paired with a release().
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;
  
  public UnsyncedLessonDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUnsyncedLesson = new EntityInsertionAdapter<UnsyncedLesson>(__db) {
      @Override
      public String createQuery() {
        // Three placeholders in column order. OR ABORT means a conflicting insert does not replace
        // an existing row: it throws, and the transaction rolls back.
        return "INSERT OR ABORT INTO `UnsyncedLesson` (`lesson_id`,`lives_lost_count`,`updated_at`) VALUES (?,?,?)";
      }
      
      @Override
      public void bind(SupportSQLiteStatement stmt, UnsyncedLesson value) {
        __bindUnsyncedLesson(stmt, value);
      }
    };
    this.__updateAdapterOfUnsyncedLesson = new EntityDeletionOrUpdateAdapter<UnsyncedLesson>(__db) {
      @Override
      public String createQuery() {
        // Placeholder 4 picks the row by the record's own lesson id, which also fills placeholder
        // 1.
        return "UPDATE OR ABORT `UnsyncedLesson` SET `lesson_id` = ?,`lives_lost_count` = ?,`updated_at` = ? WHERE `lesson_id` = ?";
      }
      
      @Override
      public void bind(SupportSQLiteStatement stmt, UnsyncedLesson value) {
        __bindUnsyncedLesson(stmt, value);
        // A null lesson id matches no row, so handle() reports 0.
        if (value.getLessonId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getLessonId().longValue());
        } 
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM UnsyncedLesson WHERE lesson_id = ?";
      }
    };
  }
  
  /**
   * lives_lost_count is bound as a long taken from the Integer; null fields become NULL.
   */
  private static void __bindUnsyncedLesson(SupportSQLiteStatement stmt, UnsyncedLesson value) {
    if (value.getLessonId() == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindLong(1, value.getLessonId().longValue());
    } 
    if (value.getLivesLostCount() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindLong(2, value.getLivesLostCount().intValue());
    } 
    Long _tmp = Converters.toTimestamp(value.getUpdatedAt());
    if (_tmp == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindLong(3, _tmp.longValue());
    } 
  }
  
  /**
   * A NULL lives_lost_count stays null instead of becoming 0.
   */
  private static UnsyncedLesson __entityCursorConverter(Cursor _cursor) {
    int _cursorIndexOfLessonId = CursorUtil.getColumnIndexOrThrow(_cursor, "lesson_id");
    int _cursorIndexOfLivesLostCount = CursorUtil.getColumnIndexOrThrow(_cursor, "lives_lost_count");
    int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
    Long _tmp = _cursor.isNull(_cursorIndexOfLessonId) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfLessonId));
    // getInt reads the stored value as an int.
    Integer _tmp_1 = _cursor.isNull(_cursorIndexOfLivesLostCount) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfLivesLostCount));
    Date _tmp_2 = Converters.fromTimestamp(_cursor.isNull(_cursorIndexOfUpdatedAt) ? null : 
        Long.valueOf(_cursor.getLong(_cursorIndexOfUpdatedAt)));
    return new UnsyncedLesson(_tmp, _tmp_1, _tmp_2);
  }
  
  @Override
  public List<UnsyncedLesson> getAll() {
    // There is no WHERE and no ORDER BY, so every row comes back in whatever order SQLite returns
    // it; an empty table gives an empty list.
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM UnsyncedLesson", 0);
    this.__db.assertNotSuspendingTransaction();
    Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
    try {
      List<UnsyncedLesson> _result = new ArrayList<>(_cursor.getCount());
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
  public UnsyncedLesson getById(Long lessonId) {
    // Returns null when no row has this lesson_id.
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM UnsyncedLesson WHERE lesson_id = ? LIMIT 1", 1);
    if (lessonId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, lessonId.longValue());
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
  public long insert(UnsyncedLesson unsyncedLesson) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // Returns the new row's id as SQLite reports it.
      long _result = this.__insertionAdapterOfUnsyncedLesson.insertAndReturnId(unsyncedLesson);
      this.__db.setTransactionSuccessful();
      return _result;
    } finally {
      this.__db.endTransaction();
    } 
  }
  
  @Override
  public int update(UnsyncedLesson unsyncedLesson) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // handle() returns the number of rows changed, or 0 when the lesson has no row.
      int _result = this.__updateAdapterOfUnsyncedLesson.handle(unsyncedLesson);
      this.__db.setTransactionSuccessful();
      return _result;
    } finally {
      this.__db.endTransaction();
    } 
  }
  
  @Override
  public int deleteById(Long lessonId) {
    this.__db.assertNotSuspendingTransaction();
    SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteById.acquire();
    if (lessonId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindLong(1, lessonId.longValue());
    } 
    // The transaction wraps only the execute; the bindings above happen outside it.
    this.__db.beginTransaction();
    try {
      int _result = _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
      return _result;
    } finally {
      this.__db.endTransaction();
      // Released after endTransaction() in finally, so the statement goes back even if the delete
      // throws.
      this.__preparedStmtOfDeleteById.release(_stmt);
    } 
  }
}
