/*
 * Records a finished lesson for later upload and keeps only the best result for each lesson. A new
 * row is inserted if none exists, and an existing row is replaced only when the new lives-lost
 * count is lower.
 */
package com.ralbenor.sync.unsynced;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ralbenor.db.AppDatabase;
import com.ralbenor.db.DatabaseHolder;
import com.ralbenor.db.dao.UnsyncedLessonDao;
import com.ralbenor.db.entity.UnsyncedLesson;

import java.util.Date;

public class UpdateUnsyncedLessonTask extends AsyncTask<Void, Void, Void> {
    private Context context;
    private Long lessonId;
    private Integer livesLostCount;

    public UpdateUnsyncedLessonTask(Context context, Long lessonId, Integer livesLostCount) {
        this.context = context;
        this.lessonId = lessonId;
        this.livesLostCount = livesLostCount;
    }

    @Override
    protected Void doInBackground(Void... params) {
        AppDatabase database = DatabaseHolder.getInstance(context);
        UnsyncedLessonDao unsyncedLessonDao = database.getUnsyncedLessonDao();
        UnsyncedLesson unsyncedLesson = unsyncedLessonDao.getById(lessonId);
        if (unsyncedLesson == null) {
            unsyncedLessonDao.insert(new UnsyncedLesson(lessonId, livesLostCount, new Date()));
            Log.i("UpdtUnsncdLssnsAsncTsk", "Unsynced lesson inserted.");
        } else if (unsyncedLesson.getLivesLostCount() > livesLostCount) {
            unsyncedLessonDao.update(new UnsyncedLesson(lessonId, livesLostCount, new Date()));
            Log.i("UpdtUnsncdLssnsAsncTsk", "Unsynced lesson updated.");
        }
        return null;
    }
}
