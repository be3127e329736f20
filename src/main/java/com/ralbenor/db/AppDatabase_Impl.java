package com.ralbenor.db;

import androidx.room.r.f;

import com.ralbenor.db.dao.LessonDao;
import com.ralbenor.db.dao.LessonDaoImpl;
import com.ralbenor.db.dao.LevelDao;
import com.ralbenor.db.dao.LevelDaoImpl;
import com.ralbenor.db.dao.LevelStore;
import com.ralbenor.db.dao.PhraseDao;
import com.ralbenor.db.dao.PhraseDaoImpl;
import com.ralbenor.db.dao.UnsyncedLessonDao;
import com.ralbenor.db.dao.UnsyncedLessonDaoImpl;
import com.ralbenor.db.dao.UnsyncedLevelDao;
import com.ralbenor.db.dao.UnsyncedLevelDaoImpl;
import com.ralbenor.db.dao.WordDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Table creation, dropping and schema checks for six tables, plus one lazily built object for each
 * getter of AppDatabase.
 */
public final class AppDatabase_Impl extends AppDatabase
{
	/**
	 * Fields are volatile so a value set inside a synchronized block is seen by later
	 * unsynchronized reads. Pairings go by field: getLessonDao fills lessonDao with a
	 * PhraseDaoImpl, and getWordDao fills wordDao with an UnsyncedLessonDaoImpl.
	 */
	private volatile LevelDao levelDao;
	private volatile LevelStore lessonDao;
	private volatile LessonDao unsyncedLevelDao;
	private volatile UnsyncedLessonDao wordDao;
	private volatile UnsyncedLevelDao phraseDao;
	private volatile PhraseDao unsyncedLessonDao;

	@Override
	protected androidx.room.g e()
	{
		// Both maps are empty because the schema has no shadow tables and no views.
		HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
		HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
		// These names must cover the same six tables that a creates below.
		return new androidx.room.g(this, _shadowTablesMap, _viewTables, "Level", "Lesson", "Word", "Phrase", "UnsyncedLesson", "UnsyncedLevel");
	}

	@Override
	protected a.o.a.c f(androidx.room.a_2 config)
	{
		final androidx.room.k _openCallback = new androidx.room.k(config, new androidx.room.k.a_2(1)
		{
			@Override
			public void a(a.o.a.b_2 _db)
			{
				// IF NOT EXISTS lets this run on a file that already holds some of the tables
				// without failing.
				_db.execSQL("CREATE TABLE IF NOT EXISTS `Level` (`level_id` INTEGER, `user_sign_language_id` INTEGER, `level_order` INTEGER, `short_id` TEXT, `level_name` TEXT, `status` TEXT, `phrases_level` INTEGER, `unlocked` INTEGER, `updated_at` INTEGER, PRIMARY KEY(`level_id`))");
				_db.execSQL("CREATE TABLE IF NOT EXISTS `Lesson` (`lesson_id` INTEGER, `level_id` INTEGER, `lesson_order` INTEGER, `short_id` TEXT, `lesson_name` TEXT, `status` TEXT, `unlocked` INTEGER, `lives_lost_count` INTEGER, `updated_at` INTEGER, PRIMARY KEY(`lesson_id`))");
				_db.execSQL("CREATE TABLE IF NOT EXISTS `Word` (`word_id` INTEGER, `lesson_id` INTEGER, `word_order` INTEGER, `short_id` TEXT, `word_name` TEXT, `status` TEXT, `file_extension` TEXT, `updated_at` INTEGER, PRIMARY KEY(`word_id`))");
				_db.execSQL("CREATE TABLE IF NOT EXISTS `Phrase` (`phrase_id` INTEGER, `level_id` INTEGER, `phrase_order` INTEGER, `short_id` TEXT, `phrase_text` TEXT, `status` TEXT, `file_extension` TEXT, `updated_at` INTEGER, PRIMARY KEY(`phrase_id`))");
				// UnsyncedLesson reuses three Lesson column names and keys on lesson_id, so it
				// holds at most one row per lesson.
				_db.execSQL("CREATE TABLE IF NOT EXISTS `UnsyncedLesson` (`lesson_id` INTEGER, `lives_lost_count` INTEGER, `updated_at` INTEGER, PRIMARY KEY(`lesson_id`))");
				// level_id is the key here, so there is at most one row per level.
				_db.execSQL("CREATE TABLE IF NOT EXISTS `UnsyncedLevel` (`level_id` INTEGER, `updated_at` INTEGER, PRIMARY KEY(`level_id`))");
				_db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
				// This hash is the same literal as the first string passed after the callback, and
				// both must change together. The fixed id with INSERT OR REPLACE keeps a single
				// row however often this runs.
				_db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7b381bea89c937a858163155e7f4a9c6')");
			}

			@Override
			public void b(a.o.a.b_2 _db)
			{
				// Drops the same six tables that a creates. IF EXISTS keeps this from failing when
				// a table is already gone.
				_db.execSQL("DROP TABLE IF EXISTS `Level`");
				_db.execSQL("DROP TABLE IF EXISTS `Lesson`");
				_db.execSQL("DROP TABLE IF EXISTS `Word`");
				_db.execSQL("DROP TABLE IF EXISTS `Phrase`");
				_db.execSQL("DROP TABLE IF EXISTS `UnsyncedLesson`");
				_db.execSQL("DROP TABLE IF EXISTS `UnsyncedLevel`");
				// The loop over g runs only after every drop and is skipped when g is null.
				if (g != null)
					for (int _i = 0, _size = g.size(); _i < _size; _i++)
						g.get(_i).b(_db);
			}

			@Override
			protected void c(a.o.a.b_2 _db)
			{
				if (g != null)
					for (int _i = 0, _size = g.size(); _i < _size; _i++)
						g.get(_i).a(_db);
			}

			@Override
			public void d(a.o.a.b_2 _db)
			{
				// a_5 is assigned first, so m and the loop both run after it holds this handle.
				a_5 = _db;
				m(_db);
				if (g != null)
					for (int _i = 0, _size = g.size(); _i < _size; _i++)
						g.get(_i).c(_db);
			}

			@Override
			public void e(a.o.a.b_2 _db)
			{
			}

			@Override
			public void f(a.o.a.b_2 _db)
			{
				androidx.room.r.c.a(_db);
			}

			// Checks tables in creation order and returns at the first mismatch, so a failure
			// message names one table with its expected and found forms. It returns true with null
			// only when all six match.
			@Override
			protected androidx.room.k.b_2 g(a.o.a.b_2 _db)
			{
				// Capacity 9 matches the nine puts below. Each entry must agree in name and type
				// with the CREATE TABLE for Level. Only the column in PRIMARY KEY gets 1 in the
				// fourth argument; all others get 0.
				final HashMap<String, f.a_2> _columnsLevel = new HashMap<String, f.a_2>(9);
				_columnsLevel.put("level_id", new f.a_2("level_id", "INTEGER", false, 1, null, 1));
				_columnsLevel.put("user_sign_language_id", new f.a_2("user_sign_language_id", "INTEGER", false, 0, null, 1));
				_columnsLevel.put("level_order", new f.a_2("level_order", "INTEGER", false, 0, null, 1));
				_columnsLevel.put("short_id", new f.a_2("short_id", "TEXT", false, 0, null, 1));
				_columnsLevel.put("level_name", new f.a_2("level_name", "TEXT", false, 0, null, 1));
				_columnsLevel.put("status", new f.a_2("status", "TEXT", false, 0, null, 1));
				_columnsLevel.put("phrases_level", new f.a_2("phrases_level", "INTEGER", false, 0, null, 1));
				_columnsLevel.put("unlocked", new f.a_2("unlocked", "INTEGER", false, 0, null, 1));
				_columnsLevel.put("updated_at", new f.a_2("updated_at", "INTEGER", false, 0, null, 1));
				final HashSet<f.b_2> _foreignKeysLevel = new HashSet<f.b_2>(0);
				final HashSet<f.d> _indicesLevel = new HashSet<f.d>(0);
				final f _infoLevel = new f("Level", _columnsLevel, _foreignKeysLevel, _indicesLevel);
				final f _existingLevel = f.a(_db, "Level");
				if (!_infoLevel.equals(_existingLevel))
				{
					return new androidx.room.k.b_2(false, "Level(com.ralbenor.db.model.Level).\n"
							+ " Expected:\n" + _infoLevel + "\n"
							+ " Found:\n" + _existingLevel);
				}
				// Lesson follows the same layout: nine columns, with lesson_id alone marked 1.
				final HashMap<String, f.a_2> _columnsLesson = new HashMap<String, f.a_2>(9);
				_columnsLesson.put("lesson_id", new f.a_2("lesson_id", "INTEGER", false, 1, null, 1));
				_columnsLesson.put("level_id", new f.a_2("level_id", "INTEGER", false, 0, null, 1));
				_columnsLesson.put("lesson_order", new f.a_2("lesson_order", "INTEGER", false, 0, null, 1));
				_columnsLesson.put("short_id", new f.a_2("short_id", "TEXT", false, 0, null, 1));
				_columnsLesson.put("lesson_name", new f.a_2("lesson_name", "TEXT", false, 0, null, 1));
				_columnsLesson.put("status", new f.a_2("status", "TEXT", false, 0, null, 1));
				_columnsLesson.put("unlocked", new f.a_2("unlocked", "INTEGER", false, 0, null, 1));
				_columnsLesson.put("lives_lost_count", new f.a_2("lives_lost_count", "INTEGER", false, 0, null, 1));
				_columnsLesson.put("updated_at", new f.a_2("updated_at", "INTEGER", false, 0, null, 1));
				final HashSet<f.b_2> _foreignKeysLesson = new HashSet<f.b_2>(0);
				final HashSet<f.d> _indicesLesson = new HashSet<f.d>(0);
				final f _infoLesson = new f("Lesson", _columnsLesson, _foreignKeysLesson, _indicesLesson);
				final f _existingLesson = f.a(_db, "Lesson");
				if (!_infoLesson.equals(_existingLesson))
				{
					return new androidx.room.k.b_2(false, "Lesson(com.ralbenor.db.model.Lesson).\n"
							+ " Expected:\n" + _infoLesson + "\n"
							+ " Found:\n" + _existingLesson);
				}
				// Word and Phrase have eight columns each, hence capacity 8.
				final HashMap<String, f.a_2> _columnsWord = new HashMap<String, f.a_2>(8);
				_columnsWord.put("word_id", new f.a_2("word_id", "INTEGER", false, 1, null, 1));
				_columnsWord.put("lesson_id", new f.a_2("lesson_id", "INTEGER", false, 0, null, 1));
				_columnsWord.put("word_order", new f.a_2("word_order", "INTEGER", false, 0, null, 1));
				_columnsWord.put("short_id", new f.a_2("short_id", "TEXT", false, 0, null, 1));
				_columnsWord.put("word_name", new f.a_2("word_name", "TEXT", false, 0, null, 1));
				_columnsWord.put("status", new f.a_2("status", "TEXT", false, 0, null, 1));
				_columnsWord.put("file_extension", new f.a_2("file_extension", "TEXT", false, 0, null, 1));
				_columnsWord.put("updated_at", new f.a_2("updated_at", "INTEGER", false, 0, null, 1));
				final HashSet<f.b_2> _foreignKeysWord = new HashSet<f.b_2>(0);
				final HashSet<f.d> _indicesWord = new HashSet<f.d>(0);
				final f _infoWord = new f("Word", _columnsWord, _foreignKeysWord, _indicesWord);
				final f _existingWord = f.a(_db, "Word");
				if (!_infoWord.equals(_existingWord))
				{
					return new androidx.room.k.b_2(false, "Word(com.ralbenor.db.model.Word).\n"
							+ " Expected:\n" + _infoWord + "\n"
							+ " Found:\n" + _existingWord);
				}
				final HashMap<String, f.a_2> _columnsPhrase = new HashMap<String, f.a_2>(8);
				_columnsPhrase.put("phrase_id", new f.a_2("phrase_id", "INTEGER", false, 1, null, 1));
				_columnsPhrase.put("level_id", new f.a_2("level_id", "INTEGER", false, 0, null, 1));
				_columnsPhrase.put("phrase_order", new f.a_2("phrase_order", "INTEGER", false, 0, null, 1));
				_columnsPhrase.put("short_id", new f.a_2("short_id", "TEXT", false, 0, null, 1));
				_columnsPhrase.put("phrase_text", new f.a_2("phrase_text", "TEXT", false, 0, null, 1));
				_columnsPhrase.put("status", new f.a_2("status", "TEXT", false, 0, null, 1));
				_columnsPhrase.put("file_extension", new f.a_2("file_extension", "TEXT", false, 0, null, 1));
				_columnsPhrase.put("updated_at", new f.a_2("updated_at", "INTEGER", false, 0, null, 1));
				final HashSet<f.b_2> _foreignKeysPhrase = new HashSet<f.b_2>(0);
				final HashSet<f.d> _indicesPhrase = new HashSet<f.d>(0);
				final f _infoPhrase = new f("Phrase", _columnsPhrase, _foreignKeysPhrase, _indicesPhrase);
				final f _existingPhrase = f.a(_db, "Phrase");
				if (!_infoPhrase.equals(_existingPhrase))
				{
					return new androidx.room.k.b_2(false, "Phrase(com.ralbenor.db.model.Phrase).\n"
							+ " Expected:\n" + _infoPhrase + "\n"
							+ " Found:\n" + _existingPhrase);
				}
				// Capacity 3 here and 2 for UnsyncedLevel match their column counts.
				final HashMap<String, f.a_2> _columnsUnsyncedLesson = new HashMap<String, f.a_2>(3);
				_columnsUnsyncedLesson.put("lesson_id", new f.a_2("lesson_id", "INTEGER", false, 1, null, 1));
				_columnsUnsyncedLesson.put("lives_lost_count", new f.a_2("lives_lost_count", "INTEGER", false, 0, null, 1));
				_columnsUnsyncedLesson.put("updated_at", new f.a_2("updated_at", "INTEGER", false, 0, null, 1));
				final HashSet<f.b_2> _foreignKeysUnsyncedLesson = new HashSet<f.b_2>(0);
				final HashSet<f.d> _indicesUnsyncedLesson = new HashSet<f.d>(0);
				final f _infoUnsyncedLesson = new f("UnsyncedLesson", _columnsUnsyncedLesson, _foreignKeysUnsyncedLesson, _indicesUnsyncedLesson);
				final f _existingUnsyncedLesson = f.a(_db, "UnsyncedLesson");
				if (!_infoUnsyncedLesson.equals(_existingUnsyncedLesson))
				{
					return new androidx.room.k.b_2(false, "UnsyncedLesson(com.ralbenor.db.model.UnsyncedLesson).\n"
							+ " Expected:\n" + _infoUnsyncedLesson + "\n"
							+ " Found:\n" + _existingUnsyncedLesson);
				}
				final HashMap<String, f.a_2> _columnsUnsyncedLevel = new HashMap<String, f.a_2>(2);
				_columnsUnsyncedLevel.put("level_id", new f.a_2("level_id", "INTEGER", false, 1, null, 1));
				_columnsUnsyncedLevel.put("updated_at", new f.a_2("updated_at", "INTEGER", false, 0, null, 1));
				final HashSet<f.b_2> _foreignKeysUnsyncedLevel = new HashSet<f.b_2>(0);
				final HashSet<f.d> _indicesUnsyncedLevel = new HashSet<f.d>(0);
				final f _infoUnsyncedLevel = new f("UnsyncedLevel", _columnsUnsyncedLevel, _foreignKeysUnsyncedLevel, _indicesUnsyncedLevel);
				final f _existingUnsyncedLevel = f.a(_db, "UnsyncedLevel");
				if (!_infoUnsyncedLevel.equals(_existingUnsyncedLevel))
				{
					return new androidx.room.k.b_2(false, "UnsyncedLevel(com.ralbenor.db.model.UnsyncedLevel).\n"
							+ " Expected:\n" + _infoUnsyncedLevel + "\n"
							+ " Found:\n" + _existingUnsyncedLevel);
				}
				return new androidx.room.k.b_2(true, null);
			}
		}, "7b381bea89c937a858163155e7f4a9c6", "e847316c94a26625fe4868b9c971f0d8");
		// _openCallback is set on the builder before a() builds the configuration, so the helper
		// made from it runs the callbacks above.
		final a.o.a.c.b_2.a_2 _sqliteConfigBuilder = a.o.a.c.b_2.a(config.b);
		_sqliteConfigBuilder.c(config.c);
		_sqliteConfigBuilder.b(_openCallback);
		final a.o.a.c.b_2 _sqliteConfig = _sqliteConfigBuilder.a();
		final a.o.a.c _helper = config.a.a(_sqliteConfig);
		return _helper;
    }

	@Override
	public LessonDao getUnsyncedLevelDao()
	{
		// The first read skips the lock once the field is set. The second check inside
		// synchronized(this) stops two racing threads from each creating a LessonDaoImpl. The
		// other getters follow the same pattern.
		if (unsyncedLevelDao != null)
			return unsyncedLevelDao;
		else
		{
			synchronized(this)
			{
				if(unsyncedLevelDao == null)
					unsyncedLevelDao = new LessonDaoImpl(this);
				return unsyncedLevelDao;
			}
		}
	}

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

	@Override
	public LevelStore getLessonDao()
	{
		if (lessonDao != null)
			return lessonDao;
		else
		{
			synchronized(this)
			{
				if(lessonDao == null)
					lessonDao = new PhraseDaoImpl(this);
				return lessonDao;
			}
		}
	}

	@Override
	public UnsyncedLessonDao getWordDao()
	{
		if (wordDao != null)
			return wordDao;
		else
		{
			synchronized(this)
			{
				if(wordDao == null)
					wordDao = new UnsyncedLessonDaoImpl(this);
				return wordDao;
			}
		}
	}

	@Override
	public UnsyncedLevelDao getPhraseDao()
	{
		if (phraseDao != null)
			return phraseDao;
		else
		{
			synchronized(this)
			{
				if(phraseDao == null)
					phraseDao = new UnsyncedLevelDaoImpl(this);
				return phraseDao;
			}
		}
	}

	@Override
	public PhraseDao getUnsyncedLessonDao()
	{
		if (unsyncedLessonDao != null)
			return unsyncedLessonDao;
		else
		{
			synchronized(this)
			{
				if(unsyncedLessonDao == null)
					unsyncedLessonDao = new WordDaoImpl(this);
				return unsyncedLessonDao;
			}
		}
	}
}
