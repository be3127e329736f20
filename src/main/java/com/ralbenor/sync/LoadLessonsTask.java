/*
 * When a network is available, builds a lesson request for one level from the device id and the
 * signed-in user, then sends it through ApiRequests.requestLections. Both listeners report to one
 * LessonDownloadListener, which upserts lessons on success or runs LevelFailureTask on error.
 * Nothing is returned to the caller, and without a network the task only logs.
 */
package com.ralbenor.sync;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ralbenor.LocalDataStore;
import com.ralbenor.api.ApiRequests;
import com.ralbenor.api.lesson.GetLessonsErrorListener;
import com.ralbenor.api.lesson.GetLessonsSuccessListener;
import com.ralbenor.api.lesson.LessonSummary;
import com.ralbenor.model.User;
import com.ralbenor.util.NetworkUtils;
import com.ralbenor.sync.lesson.LessonDownloadListener;

public class LoadLessonsTask extends AsyncTask<Void, Void, Void> {

    private Context context;
    private Long levelId;

    public LoadLessonsTask(final Context context, final Long levelId) {
        this.context = context;
        this.levelId = levelId;
    }

    @Override
    protected void onPreExecute() {
        // Nothing
    }

    @Override
    protected Void doInBackground(Void... none) {
        // Without a network, no request is made and the level's stored lessons stay as they are.
        if (NetworkUtils.isNetworkAvailable(context)) {
            LocalDataStore dataStore = new LocalDataStore(context);

            // Obtain basic data of the device
            String deviceId = dataStore.getDeviceId();

            // Obtain user data
            User user = dataStore.getSignedInUser();
            // A signed-in user is required here, since the user object is dereferenced directly.
            String token = user.getToken();
            String email = user.getEmail();
            Long signLanguageId = user.getCurrentLanguageId();

            // Make the web service invocation
            LessonSummary reqData = new LessonSummary("ES", deviceId, token, email, signLanguageId, levelId);
            // The success and error listeners share this one download listener, so either outcome
            // ends up in the same object for levelId.
            LessonDownloadListener downloadListener = new LessonDownloadListener(context, levelId);
            GetLessonsSuccessListener successListener = new GetLessonsSuccessListener(context, levelId, downloadListener);
            GetLessonsErrorListener errorListener = new GetLessonsErrorListener(context, downloadListener);
            // Results reach the listeners rather than this method's return value, which is always
            // null.
            ApiRequests.requestLections(context, reqData, successListener, errorListener);
        } else {
            Log.i("LoadLvlLessonsAsyncTask", "No active network available, so the level's lessons were not updated.");
        }

        return null;
    }

    @Override
    protected void onPostExecute(final Void none) {
        // Nothing
    }

}
