/*
 * Implements WordDao over Room, mapping the eight Word columns to and from LessonSummaryRecord.
 * One shared binder fills parameters 1 to 8 for both the insert and the full update. One cursor
 * converter builds a record from any row of the table, including the word.* rows of the search
 * join. Status and Date values pass through Converters as a string and a long timestamp, and
 * updateStatus reuses a compiled statement that it releases after each use.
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
import com.ralbenor.db.entity.LessonSummaryRecord;
import com.ralbenor.db.model.enums.Status;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The Word table, written like LessonDaoImpl: each write in its own transaction, each query
 * closing its cursor and releasing its statement in finally.
 */
public final class WordDaoImpl implements WordDao {
  private final RoomDatabase __db;
  
  /**
   * Inserts with OR ABORT, so a conflicting row makes insert throw instead of overwriting.
   */
  private final EntityInsertionAdapter<LessonSummaryRecord> __insertionAdapterOfLessonSummaryRecord;
  
  /**
   * Rewrites every column of the row whose word_id equals the record's id; parameter 9 repeats
   * that id for the WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter<LessonSummaryRecord> __updateAdapterOfLessonSummaryRecord;
  
  private final SharedSQLiteStatement __preparedStmtOfUpdateStatus;
  
  public WordDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLessonSummaryRecord = new EntityInsertionAdapter<LessonSummaryRecord>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `Word` (`word_id`,`lesson_id`,`word_order`,`short_id`,`word_name`,`status`,`file_extension`,`updated_at`) VALUES (?,?,?,?,?,?,?,?)";
      }
      
      @Override
      public void bind(SupportSQLiteStatement stmt, LessonSummaryRecord value) {
        __bindLessonSummaryRecord(stmt, value);
      }
    };
    this.__updateAdapterOfLessonSummaryRecord = new EntityDeletionOrUpdateAdapter<LessonSummaryRecord>(__db) {
      @Override
      public String createQuery() {
        // Setting word_id to the same value it is matched on leaves the key unchanged; a record
        // whose id is null matches no row, so handle reports 0.
        return "UPDATE OR ABORT `Word` SET `word_id` = ?,`lesson_id` = ?,`word_order` = ?,`short_id` = ?,`word_name` = ?,`status` = ?,`file_extension` = ?,`updated_at` = ? WHERE `word_id` = ?";
      }
      
      @Override
      public void bind(SupportSQLiteStatement stmt, LessonSummaryRecord value) {
        __bindLessonSummaryRecord(stmt, value);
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
        // Lowercase word names the same table as `Word`, because SQLite matches table names
        // without regard to case.
        return "UPDATE word SET status = ?, updated_at = ? WHERE word_id = ?";
      }
    };
  }
  
  /**
   * Positions follow the INSERT column list: word_id, lesson_id, word_order, short_id, word_name,
   * status, file_extension, updated_at. getParentId fills lesson_id and getOrder fills word_order,
   * and every null binds SQL NULL.
   */
  private static void __bindLessonSummaryRecord(SupportSQLiteStatement stmt, LessonSummaryRecord value) {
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
    // The Status enum is stored as the string Converters.fromStatus returns; a null result binds
    // NULL.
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
    Long _tmp_1 = Converters.toTimestamp(value.getUpdatedAt());
    if (_tmp_1 == null) {
      stmt.bindNull(8);
    } else {
      stmt.bindLong(8, _tmp_1.longValue());
    } 
  }
  
  /**
   * Columns are found by name, so SELECT word.* from the search join maps the same way as SELECT
   * *; a missing column throws.
   */
  private static LessonSummaryRecord __entityCursorConverter(Cursor _cursor) {
    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "word_id");
    int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "lesson_id");
    int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "word_order");
    int _cursorIndexOfShortId = CursorUtil.getColumnIndexOrThrow(_cursor, "short_id");
    int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "word_name");
    int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
    int _cursorIndexOfExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "file_extension");
    int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
    // Integer columns are checked with isNull first, so NULL becomes null rather than 0.
    Long _tmp = _cursor.isNull(_cursorIndexOfId) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfId));
    Long _tmp_1 = _cursor.isNull(_cursorIndexOfParentId) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfParentId));
    Long _tmp_2 = _cursor.isNull(_cursorIndexOfOrder) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfOrder));
    String _tmp_3 = _cursor.getString(_cursorIndexOfShortId);
    String _tmp_4 = _cursor.getString(_cursorIndexOfName);
    Status _tmp_5 = Converters.toStatus(_cursor.getString(_cursorIndexOfSyncStatus));
    String _tmp_6 = _cursor.getString(_cursorIndexOfExtension);
    Date _tmp_7 = Converters.fromTimestamp(_cursor.isNull(_cursorIndexOfUpdatedAt) ? null : 
        Long.valueOf(_cursor.getLong(_cursorIndexOfUpdatedAt)));
    return new LessonSummaryRecord(_tmp, _tmp_1, _tmp_2, _tmp_3, _tmp_4, _tmp_5, _tmp_6, _tmp_7);
  }
  
  @Override
  public List<LessonSummaryRecord> findWordsByLessonId(Long lessonId) {
    // A null lessonId binds NULL, which matches no row, so the result is an empty list.
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM word WHERE lesson_id = ? ORDER BY word_order ASC", 1);
    if (lessonId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, lessonId.longValue());
    } 
    this.__db.assertNotSuspendingTransaction();
    Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
    try {
      List<LessonSummaryRecord> _result = new ArrayList<>(_cursor.getCount());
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
  public List<LessonSummaryRecord> getWordsByLesson(Long lessonId, int limit) {
    // The limit is bound as the second parameter; SQLite treats a negative LIMIT as no limit, so
    // -1 returns every word of the lesson.
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM word WHERE lesson_id = ? ORDER BY word_order ASC LIMIT ?", 2);
    if (lessonId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, lessonId.longValue());
    } 
    _statement.bindLong(2, limit);
    this.__db.assertNotSuspendingTransaction();
    Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
    try {
      List<LessonSummaryRecord> _result = new ArrayList<>(_cursor.getCount());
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
  public List<LessonSummaryRecord> searchWords(String pattern, Long signLanguageId) {
    // The joins keep only words whose lesson belongs to a level with the given
    // user_sign_language_id; matches are sorted by word name and capped at 15.
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT word.* FROM word INNER JOIN lesson ON lesson.lesson_id = word.lesson_id INNER JOIN level ON level.level_id = lesson.level_id WHERE level.user_sign_language_id = ? AND (? = '' OR word.word_name LIKE ?) ORDER BY word.word_name ASC LIMIT 15", 3);
    if (signLanguageId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, signLanguageId.longValue());
    } 
    // The pattern fills both parameter 2 and parameter 3. When it is the empty string, the first
    // test is true and LIKE is never needed. For example, "ho%" makes the first test false and
    // keeps names starting with ho; SQLite LIKE ignores ASCII case, so "Hola" matches too. A null
    // pattern makes both tests NULL, so no word is returned.
    if (pattern == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, pattern);
    } 
    if (pattern == null) {
      _statement.bindNull(3);
    } else {
      _statement.bindString(3, pattern);
    } 
    this.__db.assertNotSuspendingTransaction();
    Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
    try {
      List<LessonSummaryRecord> _result = new ArrayList<>(_cursor.getCount());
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
  public LessonSummaryRecord getById(Long id) {
    // Returns null when no word has this id, including when id is null.
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM word WHERE word_id = ? LIMIT 1", 1);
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
  public long insert(LessonSummaryRecord word) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // Returns the new rowid; on an OR ABORT conflict it throws before setTransactionSuccessful,
      // so endTransaction rolls back.
      long _result = this.__insertionAdapterOfLessonSummaryRecord.insertAndReturnId(word);
      this.__db.setTransactionSuccessful();
      return _result;
    } finally {
      this.__db.endTransaction();
    } 
  }
  
  @Override
  public int update(LessonSummaryRecord word) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // handle returns how many rows changed: 1 for an existing id, 0 when none matches.
      int _result = this.__updateAdapterOfLessonSummaryRecord.handle(word);
      this.__db.setTransactionSuccessful();
      return _result;
    } finally {
      this.__db.endTransaction();
    } 
  }
  
  @Override
  public void updateStatus(Long id, Status status, Date updatedAt) {
    this.__db.assertNotSuspendingTransaction();
    // Parameter order is status, updated_at, then word_id for the WHERE clause, following the SQL
    // text.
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
      // The affected-row count is not returned, so callers cannot tell whether a word was updated.
      _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
      // Released in finally, after endTransaction, so the statement goes back for reuse even when
      // the update throws.
      this.__preparedStmtOfUpdateStatus.release(_stmt);
    } 
  }
}
