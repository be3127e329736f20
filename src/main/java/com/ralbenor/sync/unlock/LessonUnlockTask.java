/*
 * Unlocks one stored lesson and then requests its words. In the background it loads the lesson by
 * id. If the lesson is missing, it logs the problem, reports a DbException to Bugsnag and stops
 * before any write or request. Otherwise it writes an unlocked, SYNCED copy, reads the device id
 * and user credentials, and sends the word request. The reply goes to a WordsDownloadListener
 * bound to this lesson.
 */
package com.ralbenor.sync.unlock;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.bugsnag.android.Bugsnag;
import com.ralbenor.LocalDataStore;
import com.ralbenor.api.ApiRequests;
import com.ralbenor.f.word.GetWordsErrorListener;
import com.ralbenor.f.word.GetWordsSuccessListener;
import com.ralbenor.f.word.WordWithId;
import com.ralbenor.db.DatabaseHolder;
import com.ralbenor.db.dao.LessonDao;
import com.ralbenor.db.entity.LessonRecord;
import com.ralbenor.db.model.enums.Status;
import com.ralbenor.exception.DbException;
import com.ralbenor.model.User;
import com.ralbenor.sync.words.WordsDownloadListener;

import java.util.Date;

public class LessonUnlockTask extends AsyncTask<Void, Void, Void> {

    private Context context;
    private Long lessonId;

    public LessonUnlockTask(Context context, Long lessonId) {
        this.context = context;
        this.lessonId = lessonId;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        LessonDao store = DatabaseHolder.getInstance(context).getLessonDao();
        LessonRecord lesson = store.getLessonById(this.lessonId);

        // A missing lesson leaves the database untouched and sends no word request.
        if (lesson == null) {
            String msg = "Could not find the lesson with id '" + this.lessonId + "' for unlocking.";
            Log.e("UnlockLessonAsyncTask", msg);
            Bugsnag.notify(new DbException(msg));
            return null;
        }

        Long levelId = lesson.getLevelId();
        // Rebuilt rather than modified. Status becomes SYNCED, unlocked is forced to true
        // and the timestamp is renewed. All other fields, including lives lost, are copied.
        LessonRecord unlockedLesson = new LessonRecord(
                lesson.getId(),
                levelId,
                lesson.getOrder(),
                lesson.getShortId(),
                lesson.getName(),
                com.ralbenor.db.model.enums.Status.SYNCED,
                true,
                lesson.getLivesLostCount(),
                new Date());
        // Written before the request, so the lesson stays unlocked and SYNCED even if the word
        // download later fails.
        store.update(unlockedLesson);
        Log.i("UnlockLessonAsyncTask", "Lesson with level '" + levelId + "', lesson '" + this.lessonId + "' has been unlocked successfully.");

        LocalDataStore dataStore = new LocalDataStore(context);
        String deviceId = dataStore.getDeviceId();
        User user = dataStore.getSignedInUser();
        String userToken = user.getToken();
        String userEmail = user.getEmail();

        // Identifies the lesson by its id alone; the level id is not part of the request.
        WordWithId item = new WordWithId("ES", deviceId, userToken, userEmail, this.lessonId);
        WordsDownloadListener listener = new WordsDownloadListener(context, this.lessonId);
        GetWordsSuccessListener successListener = new GetWordsSuccessListener(context, this.lessonId, listener);
        GetWordsErrorListener errorListener = new GetWordsErrorListener(context, listener);
        // Issued from the background thread; the outcome arrives through the success and error
        // listeners, not through this task's result.
        ApiRequests.requestLectionWords(context, item, successListener, errorListener);
        Log.i("UnlockLessonAsyncTask", "Done calling lesson words syncing.");

        return null;
    }

}
