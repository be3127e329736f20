/*
 * Declares the Room database as an abstract type with one getter per DAO. Room supplies the
 * concrete subclass, AppDatabase_Impl, which creates each DAO the first time its getter is called.
 */
package com.ralbenor.db;

import androidx.room.RoomDatabase;

import com.ralbenor.db.dao.LessonDao;
import com.ralbenor.db.dao.LevelDao;
import com.ralbenor.db.dao.PhraseDao;
import com.ralbenor.db.dao.UnsyncedLessonDao;
import com.ralbenor.db.dao.UnsyncedLevelDao;
import com.ralbenor.db.dao.WordDao;

public abstract class AppDatabase extends RoomDatabase
{
	public abstract LevelDao getLevelDao();
	public abstract PhraseDao getPhraseDao();
	public abstract LessonDao getLessonDao();
	public abstract UnsyncedLessonDao getUnsyncedLessonDao();
	public abstract UnsyncedLevelDao getUnsyncedLevelDao();
	public abstract WordDao getWordDao();
}
