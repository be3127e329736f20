package com.ralbenor.home.config;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ralbenor.LocalDataStore;
import com.ralbenor.R;
import com.ralbenor.api.ApiRequests;
import com.ralbenor.api.ResponseCallback;
import com.ralbenor.api.lesson.LessonCompletionResult;
import com.ralbenor.api.lesson.LessonProgress;
import com.ralbenor.api.lesson.NotifyLessonCompletedErrorListener;
import com.ralbenor.api.lesson.NotifyLessonCompletedSuccessListener;
import com.ralbenor.db.AppDatabase;
import com.ralbenor.db.DatabaseHolder;
import com.ralbenor.db.entity.LessonRecord;
import com.ralbenor.db.entity.LevelRecord;
import com.ralbenor.model.User;
import com.ralbenor.sync.LoadCatalogueTask;
import com.ralbenor.util.NetworkUtils;

/**
 * Tells the server that the current level, or the current lesson, of the user's sign language is
 * completed so the next one unlocks. On success it names the unlocked item in a toast and reloads
 * the catalogue.
 */
public class UnlockNextLessonTask extends AsyncTask<Void, Void, Void> {

    private Context context;
    private long levelId;
    /**
     * lessonId is a Long and stays null when the whole level is completed. lessonRecord is also
     * only set in the other case.
     */
    private Long lessonId;
    private LevelRecord levelRecord;
    private LessonRecord lessonRecord;

    public UnlockNextLessonTask(Context context) {
        this.context = context;
    }

    /**
     * These callbacks read fields set in doInBackground, and they can only fire after the request
     * sent there.
     */
    private ResponseCallback<LessonCompletionResult> callback = new ResponseCallback<LessonCompletionResult>() {

        @Override
        public void onError() {

            Log.e(
                    "UnlockNextLessonTask",
                    "Failed to notified that the level '"
                            + levelId
                            + "' and lesson '"
                            + lessonId
                            + "' was completed.");

            Toast.makeText(
                    context,
                    context.getResources().getString(R.string.home_config_advance_failed),
                    Toast.LENGTH_LONG).show();
        }

        @Override
        public void onSuccess(LessonCompletionResult response) {

            // This mirrors the unlockNext choice: a phrase level shows the level name, otherwise
            // the lesson name.
            String unlockName = (levelRecord.getPhraseLevel())
                    ? levelRecord.getName() : lessonRecord.getName();

            Toast.makeText(
                    context,
                    context.getResources().getString(R.string.home_config_advance_success)
                            + " " + unlockName,
                    Toast.LENGTH_LONG).show();

            // Reload the catalogue. The unlock has made the last load stale, so its mark (kept
            // under the level's sign-language id, getSignLanguageId) is dropped first.
            new LocalDataStore(context).setLastDataLoad(levelRecord.getSignLanguageId(), null);
            new LoadCatalogueTask(context).execute();
        }
    };

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Void doInBackground(Void... voids) {

        // Without a network nothing is sent and the user gets no message, only a log line.
        if (NetworkUtils.isNetworkAvailable(context)) {
            AppDatabase database = DatabaseHolder.getInstance(context);
            LocalDataStore localDataStore = new LocalDataStore(context);
            String deviceId = localDataStore.getDeviceId();
            User user = localDataStore.getSignedInUser();
            String token = user.getToken();
            String email = user.getEmail();
            Long signLanguageId = user.getCurrentLanguageId();
            // Every request carries language "ES", whatever the device locale.
            String language = "ES";

            // Get the level for the current sign language
            levelRecord = database.getLevelDao().getLatestLevel(signLanguageId);
            levelId = levelRecord.getId();
            Boolean unlockNext = levelRecord.getPhraseLevel();
            // For a phrase level, the whole level is flagged with unlockNext true and no lesson
            // is looked up. Otherwise the lesson found through the lesson DAO is sent.
            if (!unlockNext) {
                lessonRecord = database.getLessonDao().getLatestUnlockedLesson(levelRecord.getId());
                lessonId = lessonRecord.getId();
            }

            LessonProgress request = new LessonProgress(
                    language, deviceId, token, email, signLanguageId,
                    levelId, lessonId, 3, unlockNext);

            // Prepare all of the responses to the notifier
            NotifyLessonCompletedSuccessListener successListener = new NotifyLessonCompletedSuccessListener(context, callback);
            NotifyLessonCompletedErrorListener errorListener = new NotifyLessonCompletedErrorListener(context, callback);

            // The request runs asynchronously and doInBackground returns right away. Results
            // arrive through callback, which is why onPostExecute is empty.
            ApiRequests.sendLectionProgress(context, request, successListener, errorListener);
        }
        else {
            Log.i("UnlockNextLessonTask", "No active network available, so the lesson was not updated.");
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {

    }
}
