/*
 * Flags one lesson as ERROR with the current time, finds the level it belongs to, and sends a
 * local LESSONS_REFRESHED_ACTION broadcast carrying both ids so receivers can refresh that lesson.
 */
package com.ralbenor.sync.lesson;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralbenor.db.AppDatabase;
import com.ralbenor.db.DatabaseHolder;
import com.ralbenor.db.dao.LessonDao;
import com.ralbenor.db.model.enums.Status;

import java.util.Date;

public class MarkLessonErrorTask extends AsyncTask<Void, Void, Boolean> {
    private Context context;
    private Long lessonId;

    public MarkLessonErrorTask(Context context, Long lessonId) {
        this.context = context;
        this.lessonId = lessonId;
    }

    @Override
    protected Boolean doInBackground(Void... none) {
        AppDatabase db = DatabaseHolder.getInstance(context);

        // Update the lesson
        LessonDao lessonDao = db.getLessonDao();
        lessonDao.updateStatus(lessonId, com.ralbenor.db.model.enums.Status.ERROR, new Date());
        // The lesson row must exist; the status update runs first, and this lookup then reads the
        // level id from the same row.
        Long levelId = lessonDao.getLessonById(lessonId).getLevelId();

        // The broadcast carries LEVEL_ID and LESSON_ID, the same extras that the other
        // lesson-refresh broadcasts send.
        Intent intent = new Intent("LESSONS_REFRESHED_ACTION");
        intent.putExtra("LEVEL_ID", levelId);
        intent.putExtra("LESSON_ID", lessonId);

        // Notify
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        Log.i("FailedLssnDwnldAsyncTsk", "Lesson data refreshed (to ERROR) for level '" + levelId + "', lesson '" + lessonId + "'.");

        // True is returned every time the steps above finish without throwing.
        return true;
    }
}
