/*
 * Stores a new lives lost count for one lesson off the main thread. It reads the lesson through
 * LessonDao, rebuilds it with the same fields except the count and a sync status of SYNCED, and
 * writes it back with update. A missing lesson is instead logged and reported as a DbException.
 */
package com.ralbenor.evaluate;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.bugsnag.android.Bugsnag;
import com.ralbenor.db.DatabaseHolder;
import com.ralbenor.db.dao.LessonDao;
import com.ralbenor.db.entity.LessonRecord;
import com.ralbenor.exception.DbException;

public class UpdateLivesLostTask extends AsyncTask<Void, Void, Void> {

    private Long lessonId;
    private Context context;
    private Integer livesLostCount;

    public UpdateLivesLostTask(Context context, Long lessonId, Integer livesLostCount) {
        this.context = context;
        this.lessonId = lessonId;
        this.livesLostCount = livesLostCount;
    }

    @Override
    protected Void doInBackground(Void... params) {

        // Runs on the task's background thread, so the database is not touched on the main thread.
        LessonDao lessonDao = DatabaseHolder.getInstance(context).getLessonDao();
        LessonRecord lesson = lessonDao.getLessonById(lessonId);

        if (lesson == null) {
            String message = "Failed to update the lives lost count because the lesson '" + lessonId + "' was not found.";
            Log.e("UpdatLessonLLCAsyncTask", message);
            Bugsnag.notify(new DbException(message));
        } else {
            // Rows are immutable, so the new count goes into a copy; updatedAt is copied unchanged
            // rather than refreshed, while syncStatus is forced to SYNCED whatever it was before.
            LessonRecord updatedLesson = new LessonRecord(
                    lesson.getId(),
                    lesson.getLevelId(),
                    lesson.getOrder(),
                    lesson.getShortId(),
                    lesson.getName(),
                    com.ralbenor.db.model.enums.Status.SYNCED,
                    lesson.getUnlocked(),
                    livesLostCount,
                    lesson.getUpdatedAt());

            lessonDao.update(updatedLesson);

            Log.i("UpdatLessonLLCAsyncTask", "The lives lost count for the lesson '" + lessonId + "' was updated successfully.");
        }

        return null;
    }
}
