/*
 * Implements AppDatabase for Room: it defines a six-table SQLite schema, checks an existing file
 * against that schema on open, and lazily creates one DAO object per getter. createOpenHelper
 * wraps a RoomOpenHelper delegate whose callbacks build or drop the tables, validate their
 * columns, and on open store the handle and start invalidation tracking before running registered
 * callbacks. createInvalidationTracker names the same six tables, so the tracker can report
 * changes to them. clearAllTables empties those tables in one transaction, then checkpoints and
 * vacuums the file. Each DAO getter fills its volatile field once, under the lock of this object.
 */
package com.ralbenor.db;

import androidx.room.util.TableInfo;

import com.ralbenor.db.dao.LessonDao;
import com.ralbenor.db.dao.LessonDaoImpl;
import com.ralbenor.db.dao.LevelDao;
import com.ralbenor.db.dao.LevelDaoImpl;
import com.ralbenor.db.dao.PhraseDao;
import com.ralbenor.db.dao.PhraseDaoImpl;
import com.ralbenor.db.dao.UnsyncedLessonDao;
import com.ralbenor.db.dao.UnsyncedLessonDaoImpl;
import com.ralbenor.db.dao.UnsyncedLevelDao;
import com.ralbenor.db.dao.UnsyncedLevelDaoImpl;
import com.ralbenor.db.dao.WordDao;
import com.ralbenor.db.dao.WordDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase
{
	/**
	 * Fields are volatile so a value set inside a synchronized block is seen by later
	 * unsynchronized reads. Each getter fills the field of its own name.
	 */
	private volatile LevelDao levelDao;
	private volatile PhraseDao phraseDao;
	private volatile LessonDao lessonDao;
	private volatile UnsyncedLessonDao unsyncedLessonDao;
	private volatile UnsyncedLevelDao unsyncedLevelDao;
	private volatile WordDao wordDao;

	@Override
	protected androidx.room.InvalidationTracker createInvalidationTracker()
	{
		// Both maps are empty, so the tracker maps no shadow table or view onto the listed tables.
		HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
		HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
		// These names must cover the same six tables that createAllTables creates below.
		return new androidx.room.InvalidationTracker(this, _shadowTablesMap, _viewTables, "Level", "Lesson", "Word", "Phrase", "UnsyncedLesson", "UnsyncedLevel");
	}

	/**
	 * Builds the SQLite helper Room opens this database through. The RoomOpenHelper made here
	 * decides on each open whether to create the schema or check an existing one, and the factory
	 * in config turns the configuration into the real helper.
	 */
	@Override
	protected androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration config)
	{
		// Delegate(1) sets schema version 1. The two strings after the delegate are the identity
		// hash and the legacy hash, which RoomOpenHelper compares with the value stored in
		// room_master_table when it opens an existing file.
		final androidx.room.RoomOpenHelper _openCallback = new androidx.room.RoomOpenHelper(config, new androidx.room.RoomOpenHelper.Delegate(1)
		{
			// Runs on a brand new file. The hash inserted into row 42 must equal the first hash
			// passed to RoomOpenHelper, or a later open fails the identity check.
			@Override
			public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db)
			{
				// Every column is nullable and is either INTEGER or TEXT, and each table's INTEGER
				// id column is its primary key. No foreign keys link the tables, so a Lesson's
				// level_id is not checked against Level.
				_db.execSQL("CREATE TABLE IF NOT EXISTS `Level` (`level_id` INTEGER, `user_sign_language_id` INTEGER, `level_order` INTEGER, `short_id` TEXT, `level_name` TEXT, `status` TEXT, `phrases_level` INTEGER, `unlocked` INTEGER, `updated_at` INTEGER, PRIMARY KEY(`level_id`))");
				_db.execSQL("CREATE TABLE IF NOT EXISTS `Lesson` (`lesson_id` INTEGER, `level_id` INTEGER, `lesson_order` INTEGER, `short_id` TEXT, `lesson_name` TEXT, `status` TEXT, `unlocked` INTEGER, `lives_lost_count` INTEGER, `updated_at` INTEGER, PRIMARY KEY(`lesson_id`))");
				_db.execSQL("CREATE TABLE IF NOT EXISTS `Word` (`word_id` INTEGER, `lesson_id` INTEGER, `word_order` INTEGER, `short_id` TEXT, `word_name` TEXT, `status` TEXT, `file_extension` TEXT, `updated_at` INTEGER, PRIMARY KEY(`word_id`))");
				_db.execSQL("CREATE TABLE IF NOT EXISTS `Phrase` (`phrase_id` INTEGER, `level_id` INTEGER, `phrase_order` INTEGER, `short_id` TEXT, `phrase_text` TEXT, `status` TEXT, `file_extension` TEXT, `updated_at` INTEGER, PRIMARY KEY(`phrase_id`))");
				// The two Unsynced tables use lesson_id and level_id as their primary keys, so a
				// lesson or level can have at most one row in them.
				_db.execSQL("CREATE TABLE IF NOT EXISTS `UnsyncedLesson` (`lesson_id` INTEGER, `lives_lost_count` INTEGER, `updated_at` INTEGER, PRIMARY KEY(`lesson_id`))");
				_db.execSQL("CREATE TABLE IF NOT EXISTS `UnsyncedLevel` (`level_id` INTEGER, `updated_at` INTEGER, PRIMARY KEY(`level_id`))");
				// room_master_table holds a single row with id 42. INSERT OR REPLACE overwrites
				// that row instead of adding a second one if createAllTables runs again.
				_db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
				_db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7b381bea89c937a858163155e7f4a9c6')");
			}

			// RoomOpenHelper calls this when it rebuilds the schema destructively. Only the six
			// data tables are dropped, and room_master_table stays for createAllTables to
			// overwrite.
			@Override
			public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db)
			{
				// Drops the same six tables that createAllTables creates. IF EXISTS keeps this from
				// failing when a table is already gone.
				_db.execSQL("DROP TABLE IF EXISTS `Level`");
				_db.execSQL("DROP TABLE IF EXISTS `Lesson`");
				_db.execSQL("DROP TABLE IF EXISTS `Word`");
				_db.execSQL("DROP TABLE IF EXISTS `Phrase`");
				_db.execSQL("DROP TABLE IF EXISTS `UnsyncedLesson`");
				_db.execSQL("DROP TABLE IF EXISTS `UnsyncedLevel`");
				// The loop over mCallbacks runs only after every drop and is skipped when mCallbacks
				// is null.
				if (mCallbacks != null)
					for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++)
						mCallbacks.get(_i).onDestructiveMigration(_db);
			}

			// Forwards creation of a new file to each registered callback, in list order.
			@Override
			protected void onCreate(androidx.sqlite.db.SupportSQLiteDatabase _db)
			{
				if (mCallbacks != null)
					for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++)
						mCallbacks.get(_i).onCreate(_db);
			}

			@Override
			public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase _db)
			{
				// mDatabase is assigned first, so internalInitInvalidationTracker and the loop both
				// run after it holds this handle.
				mDatabase = _db;
				// Starts the tracker built by createInvalidationTracker on this connection, so
				// writes to the six listed tables can be reported to observers.
				internalInitInvalidationTracker(_db);
				if (mCallbacks != null)
					for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++)
						mCallbacks.get(_i).onOpen(_db);
			}

			// Left empty: no step runs after a migration of this schema.
			@Override
			public void onPostMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db)
			{
			}

			@Override
			public void onPreMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db)
			{
				// Removes any FTS sync triggers Room added before a migration touches the tables.
				androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
			}

			// Compares each table's expected columns with TableInfo.read on the open file, in the
			// order Level, Lesson, Word, Phrase, UnsyncedLesson, UnsyncedLevel. It returns at the
			// first mismatch with an Expected/Found message, and it returns a valid result only
			// when all six tables match.
			@Override
			protected androidx.room.RoomOpenHelper.ValidationResult onValidateSchema(androidx.sqlite.db.SupportSQLiteDatabase _db)
			{
				final HashMap<String, TableInfo.Column> _columnsLevel = new HashMap<String, TableInfo.Column>(9);
				// The arguments are column name, SQL type, not-null flag, primary-key position and
				// default value, followed by one more flag. Every column here is nullable with no
				// default, and only level_id has position 1, matching PRIMARY KEY(`level_id`).
				_columnsLevel.put("level_id", new TableInfo.Column("level_id", "INTEGER", false, 1, null, 1));
				_columnsLevel.put("user_sign_language_id", new TableInfo.Column("user_sign_language_id", "INTEGER", false, 0, null, 1));
				_columnsLevel.put("level_order", new TableInfo.Column("level_order", "INTEGER", false, 0, null, 1));
				_columnsLevel.put("short_id", new TableInfo.Column("short_id", "TEXT", false, 0, null, 1));
				_columnsLevel.put("level_name", new TableInfo.Column("level_name", "TEXT", false, 0, null, 1));
				_columnsLevel.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, 1));
				_columnsLevel.put("phrases_level", new TableInfo.Column("phrases_level", "INTEGER", false, 0, null, 1));
				_columnsLevel.put("unlocked", new TableInfo.Column("unlocked", "INTEGER", false, 0, null, 1));
				_columnsLevel.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", false, 0, null, 1));
				// The expected Level table has no foreign keys and no indices, and these empty
				// sets take part in the equals check below.
				final HashSet<TableInfo.ForeignKey> _foreignKeysLevel = new HashSet<TableInfo.ForeignKey>(0);
				final HashSet<TableInfo.Index> _indicesLevel = new HashSet<TableInfo.Index>(0);
				final TableInfo _infoLevel = new TableInfo("Level", _columnsLevel, _foreignKeysLevel, _indicesLevel);
				final TableInfo _existingLevel = TableInfo.read(_db, "Level");
				if (!_infoLevel.equals(_existingLevel))
				{
					// RoomOpenHelper turns a false result into an error that carries this text.
					// The message names the table and its model class and prints both TableInfo
					// values, so the differing columns show up side by side.
					return new androidx.room.RoomOpenHelper.ValidationResult(false, "Level(com.ralbenor.db.model.Level).\n"
							+ " Expected:\n" + _infoLevel + "\n"
							+ " Found:\n" + _existingLevel);
				}
				// Lesson, Word and Phrase follow the same pattern. Each map's initial capacity (9,
				// 9, 8, 8, 3, 2 across the six tables) equals that table's column count.
				final HashMap<String, TableInfo.Column> _columnsLesson = new HashMap<String, TableInfo.Column>(9);
				_columnsLesson.put("lesson_id", new TableInfo.Column("lesson_id", "INTEGER", false, 1, null, 1));
				_columnsLesson.put("level_id", new TableInfo.Column("level_id", "INTEGER", false, 0, null, 1));
				_columnsLesson.put("lesson_order", new TableInfo.Column("lesson_order", "INTEGER", false, 0, null, 1));
				_columnsLesson.put("short_id", new TableInfo.Column("short_id", "TEXT", false, 0, null, 1));
				_columnsLesson.put("lesson_name", new TableInfo.Column("lesson_name", "TEXT", false, 0, null, 1));
				_columnsLesson.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, 1));
				_columnsLesson.put("unlocked", new TableInfo.Column("unlocked", "INTEGER", false, 0, null, 1));
				_columnsLesson.put("lives_lost_count", new TableInfo.Column("lives_lost_count", "INTEGER", false, 0, null, 1));
				_columnsLesson.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", false, 0, null, 1));
				final HashSet<TableInfo.ForeignKey> _foreignKeysLesson = new HashSet<TableInfo.ForeignKey>(0);
				final HashSet<TableInfo.Index> _indicesLesson = new HashSet<TableInfo.Index>(0);
				final TableInfo _infoLesson = new TableInfo("Lesson", _columnsLesson, _foreignKeysLesson, _indicesLesson);
				final TableInfo _existingLesson = TableInfo.read(_db, "Lesson");
				if (!_infoLesson.equals(_existingLesson))
				{
					return new androidx.room.RoomOpenHelper.ValidationResult(false, "Lesson(com.ralbenor.db.model.Lesson).\n"
							+ " Expected:\n" + _infoLesson + "\n"
							+ " Found:\n" + _existingLesson);
				}
				final HashMap<String, TableInfo.Column> _columnsWord = new HashMap<String, TableInfo.Column>(8);
				_columnsWord.put("word_id", new TableInfo.Column("word_id", "INTEGER", false, 1, null, 1));
				_columnsWord.put("lesson_id", new TableInfo.Column("lesson_id", "INTEGER", false, 0, null, 1));
				_columnsWord.put("word_order", new TableInfo.Column("word_order", "INTEGER", false, 0, null, 1));
				_columnsWord.put("short_id", new TableInfo.Column("short_id", "TEXT", false, 0, null, 1));
				_columnsWord.put("word_name", new TableInfo.Column("word_name", "TEXT", false, 0, null, 1));
				_columnsWord.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, 1));
				_columnsWord.put("file_extension", new TableInfo.Column("file_extension", "TEXT", false, 0, null, 1));
				_columnsWord.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", false, 0, null, 1));
				final HashSet<TableInfo.ForeignKey> _foreignKeysWord = new HashSet<TableInfo.ForeignKey>(0);
				final HashSet<TableInfo.Index> _indicesWord = new HashSet<TableInfo.Index>(0);
				final TableInfo _infoWord = new TableInfo("Word", _columnsWord, _foreignKeysWord, _indicesWord);
				final TableInfo _existingWord = TableInfo.read(_db, "Word");
				if (!_infoWord.equals(_existingWord))
				{
					return new androidx.room.RoomOpenHelper.ValidationResult(false, "Word(com.ralbenor.db.model.Word).\n"
							+ " Expected:\n" + _infoWord + "\n"
							+ " Found:\n" + _existingWord);
				}
				final HashMap<String, TableInfo.Column> _columnsPhrase = new HashMap<String, TableInfo.Column>(8);
				_columnsPhrase.put("phrase_id", new TableInfo.Column("phrase_id", "INTEGER", false, 1, null, 1));
				_columnsPhrase.put("level_id", new TableInfo.Column("level_id", "INTEGER", false, 0, null, 1));
				_columnsPhrase.put("phrase_order", new TableInfo.Column("phrase_order", "INTEGER", false, 0, null, 1));
				_columnsPhrase.put("short_id", new TableInfo.Column("short_id", "TEXT", false, 0, null, 1));
				_columnsPhrase.put("phrase_text", new TableInfo.Column("phrase_text", "TEXT", false, 0, null, 1));
				_columnsPhrase.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, 1));
				_columnsPhrase.put("file_extension", new TableInfo.Column("file_extension", "TEXT", false, 0, null, 1));
				_columnsPhrase.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", false, 0, null, 1));
				final HashSet<TableInfo.ForeignKey> _foreignKeysPhrase = new HashSet<TableInfo.ForeignKey>(0);
				final HashSet<TableInfo.Index> _indicesPhrase = new HashSet<TableInfo.Index>(0);
				final TableInfo _infoPhrase = new TableInfo("Phrase", _columnsPhrase, _foreignKeysPhrase, _indicesPhrase);
				final TableInfo _existingPhrase = TableInfo.read(_db, "Phrase");
				if (!_infoPhrase.equals(_existingPhrase))
				{
					return new androidx.room.RoomOpenHelper.ValidationResult(false, "Phrase(com.ralbenor.db.model.Phrase).\n"
							+ " Expected:\n" + _infoPhrase + "\n"
							+ " Found:\n" + _existingPhrase);
				}
				// UnsyncedLesson holds only lesson_id, lives_lost_count and updated_at, using the
				// same names and types as those columns in Lesson.
				final HashMap<String, TableInfo.Column> _columnsUnsyncedLesson = new HashMap<String, TableInfo.Column>(3);
				_columnsUnsyncedLesson.put("lesson_id", new TableInfo.Column("lesson_id", "INTEGER", false, 1, null, 1));
				_columnsUnsyncedLesson.put("lives_lost_count", new TableInfo.Column("lives_lost_count", "INTEGER", false, 0, null, 1));
				_columnsUnsyncedLesson.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", false, 0, null, 1));
				final HashSet<TableInfo.ForeignKey> _foreignKeysUnsyncedLesson = new HashSet<TableInfo.ForeignKey>(0);
				final HashSet<TableInfo.Index> _indicesUnsyncedLesson = new HashSet<TableInfo.Index>(0);
				final TableInfo _infoUnsyncedLesson = new TableInfo("UnsyncedLesson", _columnsUnsyncedLesson, _foreignKeysUnsyncedLesson, _indicesUnsyncedLesson);
				final TableInfo _existingUnsyncedLesson = TableInfo.read(_db, "UnsyncedLesson");
				if (!_infoUnsyncedLesson.equals(_existingUnsyncedLesson))
				{
					return new androidx.room.RoomOpenHelper.ValidationResult(false, "UnsyncedLesson(com.ralbenor.db.model.UnsyncedLesson).\n"
							+ " Expected:\n" + _infoUnsyncedLesson + "\n"
							+ " Found:\n" + _existingUnsyncedLesson);
				}
				final HashMap<String, TableInfo.Column> _columnsUnsyncedLevel = new HashMap<String, TableInfo.Column>(2);
				_columnsUnsyncedLevel.put("level_id", new TableInfo.Column("level_id", "INTEGER", false, 1, null, 1));
				_columnsUnsyncedLevel.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", false, 0, null, 1));
				final HashSet<TableInfo.ForeignKey> _foreignKeysUnsyncedLevel = new HashSet<TableInfo.ForeignKey>(0);
				final HashSet<TableInfo.Index> _indicesUnsyncedLevel = new HashSet<TableInfo.Index>(0);
				final TableInfo _infoUnsyncedLevel = new TableInfo("UnsyncedLevel", _columnsUnsyncedLevel, _foreignKeysUnsyncedLevel, _indicesUnsyncedLevel);
				final TableInfo _existingUnsyncedLevel = TableInfo.read(_db, "UnsyncedLevel");
				if (!_infoUnsyncedLevel.equals(_existingUnsyncedLevel))
				{
					return new androidx.room.RoomOpenHelper.ValidationResult(false, "UnsyncedLevel(com.ralbenor.db.model.UnsyncedLevel).\n"
							+ " Expected:\n" + _infoUnsyncedLevel + "\n"
							+ " Found:\n" + _existingUnsyncedLevel);
				}
				// Reached only when all six tables match. A valid result needs no message, so null
				// is passed.
				return new androidx.room.RoomOpenHelper.ValidationResult(true, null);
			}
		}, "7b381bea89c937a858163155e7f4a9c6", "e847316c94a26625fe4868b9c971f0d8");
		// _openCallback is set on the builder before build() makes the configuration, so the
		// helper made from it runs the callbacks above.
		final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(config.context);
		// config.name carries the file name given to Room.databaseBuilder, which is "ralbenor_db"
		// when the database is built through DatabaseHolder.
		_sqliteConfigBuilder.name(config.name);
		_sqliteConfigBuilder.callback(_openCallback);
		final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
		// The factory in config picks the concrete SQLite helper; this class only supplies the
		// configuration and the callback.
		final androidx.sqlite.db.SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
		return _helper;
    }

	/**
	 * Deletes every row from the six data tables but keeps their schema and room_master_table,
	 * then reclaims file space.
	 */
	@Override
	public void clearAllTables()
	{
		// Unless main-thread queries were allowed on the builder, this throws on the main thread,
		// so callers run it on a background thread.
		super.assertNotMainThread();
		final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
		try
		{
			// All six DELETEs share one transaction. If any of them throws,
			// setTransactionSuccessful is skipped, and endTransaction in finally rolls back every
			// delete made so far.
			super.beginTransaction();
			_db.execSQL("DELETE FROM `Level`");
			_db.execSQL("DELETE FROM `Lesson`");
			_db.execSQL("DELETE FROM `Word`");
			_db.execSQL("DELETE FROM `Phrase`");
			_db.execSQL("DELETE FROM `UnsyncedLesson`");
			_db.execSQL("DELETE FROM `UnsyncedLevel`");
			super.setTransactionSuccessful();
		}
		finally
		{
			super.endTransaction();
			// The FULL checkpoint copies the write-ahead log into the main file. The cursor is
			// closed at once because only the side effect is wanted.
			_db.query("PRAGMA wal_checkpoint(FULL)").close();
			// SQLite refuses VACUUM inside a transaction, so the vacuum is skipped when an outer
			// transaction is still open, for example when this method was called from within one.
			if (!_db.inTransaction())
				_db.execSQL("VACUUM");
		}
	}

	/**
	 * Uses double-checked lazy creation. The first, unlocked read avoids locking once the DAO
	 * exists, and the second check under the lock stops two threads from each creating a
	 * LessonDaoImpl.
	 */
	@Override
	public LessonDao getLessonDao()
	{
		if (lessonDao != null)
			return lessonDao;
		else
		{
			// This lock on this object is shared by all six getters, so first calls for different
			// DAOs also wait on each other.
			synchronized(this)
			{
				if(lessonDao == null)
					lessonDao = new LessonDaoImpl(this);
				return lessonDao;
			}
		}
	}

	/**
	 * Uses the same double-checked pattern as getLessonDao and creates at most one LevelDaoImpl
	 * bound to this database.
	 */
	@Override
	public LevelDao getLevelDao()
	{
		if (levelDao != null)
			return levelDao;
		else
		{
			synchronized(this)
			{
				if(levelDao == null)
					levelDao = new LevelDaoImpl(this);
				return levelDao;
			}
		}
	}

	/**
	 * Uses the same double-checked pattern and creates at most one PhraseDaoImpl, so every caller
	 * shares one instance.
	 */
	@Override
	public PhraseDao getPhraseDao()
	{
		if (phraseDao != null)
			return phraseDao;
		else
		{
			synchronized(this)
			{
				if(phraseDao == null)
					phraseDao = new PhraseDaoImpl(this);
				return phraseDao;
			}
		}
	}

	/**
	 * Uses the same double-checked pattern for UnsyncedLessonDaoImpl, and the volatile field makes
	 * the stored instance visible to later unlocked reads.
	 */
	@Override
	public UnsyncedLessonDao getUnsyncedLessonDao()
	{
		if (unsyncedLessonDao != null)
			return unsyncedLessonDao;
		else
		{
			synchronized(this)
			{
				if(unsyncedLessonDao == null)
					unsyncedLessonDao = new UnsyncedLessonDaoImpl(this);
				return unsyncedLessonDao;
			}
		}
	}

	/**
	 * Uses the same double-checked pattern for UnsyncedLevelDaoImpl, which is created at most
	 * once.
	 */
	@Override
	public UnsyncedLevelDao getUnsyncedLevelDao()
	{
		if (unsyncedLevelDao != null)
			return unsyncedLevelDao;
		else
		{
			synchronized(this)
			{
				if(unsyncedLevelDao == null)
					unsyncedLevelDao = new UnsyncedLevelDaoImpl(this);
				return unsyncedLevelDao;
			}
		}
	}

	/**
	 * Uses the same double-checked pattern for WordDaoImpl. The return happens inside the lock, so
	 * it returns the value this thread just checked or set.
	 */
	@Override
	public WordDao getWordDao()
	{
		if (wordDao != null)
			return wordDao;
		else
		{
			synchronized(this)
			{
				if(wordDao == null)
					wordDao = new WordDaoImpl(this);
				return wordDao;
			}
		}
	}
}
