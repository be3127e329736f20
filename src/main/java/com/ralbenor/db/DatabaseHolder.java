/*
 * Builds one AppDatabase, in the file "ralbenor_db", on the first call and returns it afterwards.
 * Synchronized prevents a second build, and the context passed on later calls is ignored.
 */
package com.ralbenor.db;

import android.content.Context;

import androidx.room.Room;

public final class DatabaseHolder
{
	private static AppDatabase instance;

	public static synchronized AppDatabase getInstance(Context context)
	{
		if (instance == null)
		{
			instance = Room.databaseBuilder(context, AppDatabase.class, "ralbenor_db")
					.build();
		}
		return instance;
	}
}
