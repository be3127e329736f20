package com.ralbenor.db;

import androidx.room.RoomDatabase;

import com.ralbenor.db.dao.LessonDao;
import com.ralbenor.db.dao.LevelDao;
import com.ralbenor.db.dao.LevelStore;
import com.ralbenor.db.dao.PhraseDao;
import com.ralbenor.db.dao.UnsyncedLessonDao;
import com.ralbenor.db.dao.UnsyncedLevelDao;

/**
 * Each getter below is implemented in AppDatabase_Impl, which builds its object once and returns
 * that same object afterwards.
 */
public abstract class AppDatabase extends RoomDatabase
{
	public abstract LevelDao getLevelDao();
	public abstract LevelStore getLessonDao();
	public abstract LessonDao getUnsyncedLevelDao();
	public abstract UnsyncedLessonDao getWordDao();
	public abstract UnsyncedLevelDao getPhraseDao();
	public abstract PhraseDao getUnsyncedLessonDao();
}
