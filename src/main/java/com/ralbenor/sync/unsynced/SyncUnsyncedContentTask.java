/*
 * Uploads every completion still stored as unsynced, first all level rows and then all lesson
 * rows, as one progress request per row. The device id and the signed-in user's token, email and
 * current language come from LocalDataStore and are shared by every request. Each request gets its
 * own SyncCompletedListener, bound to that row's id and wrapped in the success and error
 * listeners, and that listener deletes the row on success. Rows whose request fails stay stored
 * and are sent again the next time this task runs.
 */
package com.ralbenor.sync.unsynced;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ralbenor.LocalDataStore;
import com.ralbenor.api.ApiRequests;
import com.ralbenor.api.ResponseCallback;
import com.ralbenor.api.lesson.LessonCompletionResult;
import com.ralbenor.api.lesson.LessonProgress;
import com.ralbenor.api.lesson.NotifyLessonCompletedErrorListener;
import com.ralbenor.api.lesson.NotifyLessonCompletedSuccessListener;
import com.ralbenor.db.AppDatabase;
import com.ralbenor.db.DatabaseHolder;
import com.ralbenor.db.dao.LessonDao;
import com.ralbenor.db.dao.UnsyncedLessonDao;
import com.ralbenor.db.dao.UnsyncedLevelDao;
import com.ralbenor.db.entity.LessonRecord;
import com.ralbenor.db.entity.SyncTimestamp;
import com.ralbenor.db.entity.UnsyncedLesson;
import com.ralbenor.model.User;

import java.util.List;

public class SyncUnsyncedContentTask extends AsyncTask<Void, Void, Void> {
    private Context context;

    public SyncUnsyncedContentTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        LocalDataStore ds = new LocalDataStore(context);
        String deviceId = ds.getDeviceId();
        // A signed-in user is needed here, because its token, email and language id go into every
        // request below.
        User user = ds.getSignedInUser();
        String authToken = user.getToken();
        String email = user.getEmail();
        Long languageId = user.getCurrentLanguageId();

        AppDatabase database = DatabaseHolder.getInstance(context);
        UnsyncedLevelDao unsyncedLevelDao = database.getUnsyncedLevelDao();
        List<SyncTimestamp> levels = unsyncedLevelDao.getAll();
        // Level rows are sent without a lesson id or lives lost, and the final flag is true.
        for (SyncTimestamp level : levels) {
            Long levelId = level.getId();
            Log.i("SyncUnsncdCntntAsyncTsk", "Syncing level with id '" + levelId + "'.");
            LessonProgress lessonProgress = new LessonProgress(
                    "ES",
                    deviceId,
                    authToken,
                    email,
                    languageId,
                    levelId,
                    null,
                    null,
                    true
            );
            // The level id is passed with a null lesson id, which makes the listener remove the
            // level row on success.
            ResponseCallback<LessonCompletionResult> eventListener = new SyncCompletedListener(
                    context,
                    levelId,
                    null
            );
            NotifyLessonCompletedSuccessListener successListener = new NotifyLessonCompletedSuccessListener(context, eventListener);
            NotifyLessonCompletedErrorListener errorListener = new NotifyLessonCompletedErrorListener(context, eventListener);
            ApiRequests.sendLectionProgress(context, lessonProgress, successListener, errorListener);
        }

        LessonDao lessonDao = database.getLessonDao();
        UnsyncedLessonDao unsyncedLessonDao = database.getUnsyncedLessonDao();
        List<UnsyncedLesson> unsyncedLessons = unsyncedLessonDao.getAll();
        // Lesson rows carry their stored lives lost. The level id comes from the lesson record, so the
        // lesson must still exist locally; a null record throws here.
        for (UnsyncedLesson unsyncedLesson : unsyncedLessons) {
            Long lessonId = unsyncedLesson.getLessonId();
            Integer livesLostCount = unsyncedLesson.getLivesLostCount();

            LessonRecord lesson = lessonDao.getLessonById(lessonId);
            // The request needs the lesson's level id, and the unsynced row does not store it, so
            // it is read from the lesson record.
            Long levelId = lesson.getLevelId();
            Log.i("SyncUnsncdCntntAsyncTsk", "Syncing lesson with with levelId '" + levelId + "' and lessonId '" + lessonId + "'.");
            LessonProgress lessonProgress = new LessonProgress(
                    "ES",
                    deviceId,
                    authToken,
                    email,
                    languageId,
                    levelId,
                    lessonId,
                    livesLostCount,
                    false
            );
            // A null level id here selects the lesson branch in the listener, so success removes
            // this lesson's unsynced row.
            ResponseCallback<LessonCompletionResult> eventListener = new SyncCompletedListener(
                    context,
                    null,
                    lessonId
            );
            NotifyLessonCompletedSuccessListener successListener = new NotifyLessonCompletedSuccessListener(context, eventListener);
            NotifyLessonCompletedErrorListener errorListener = new NotifyLessonCompletedErrorListener(context, eventListener);
            ApiRequests.sendLectionProgress(context, lessonProgress, successListener, errorListener);
        }
        // Logged once both loops have issued their requests.
        Log.i("SyncUnsncdCntntAsyncTsk", "Done trying to sync completed levels and lessona.");
        return null;
    }
}
