/*
 * Reports one completed lesson or phrase level to the server and delivers the answer to the
 * loader's owner, or null when the request fails. On its first start it builds a LessonProgress
 * from the device id and signed-in user read from LocalDataStore, plus the level, lesson, lives
 * lost and phrase flag given to the constructor. It then sends this with ApiRequests; the success
 * and error listeners route the reply into completionListener, which calls deliverResult.
 */
package com.ralbenor.evaluate;

import android.content.Context;
import android.util.Log;

import androidx.loader.content.Loader;

import com.ralbenor.LocalDataStore;
import com.ralbenor.api.ApiRequests;
import com.ralbenor.api.ResponseCallback;
import com.ralbenor.api.lesson.LessonCompletionResult;
import com.ralbenor.api.lesson.LessonProgress;
import com.ralbenor.api.lesson.NotifyLessonCompletedErrorListener;
import com.ralbenor.api.lesson.NotifyLessonCompletedSuccessListener;
import com.ralbenor.model.User;

public class LessonCompletionLoader extends Loader<LessonCompletionResult> {

    private Long levelId;
    private Long lessonId;
    private Integer livesLostCount;
    private boolean phraseLevel;
    // The completion is sent once; the loader manager keeps the answer for later starts.
    private boolean sent;

    /**
     * Success delivers the server's result and an error delivers null, which the owning screen's
     * onLoadFinished takes as a failed report.
     */
    private ResponseCallback<LessonCompletionResult> completionListener = new ResponseCallback<LessonCompletionResult>() {
        @Override
        public void onSuccess(LessonCompletionResult response) {
            Log.i("NtfyLssnCmpltdATskLdr", "Successfully notified that the level '" + String.valueOf(levelId) + "' and lesson '" + String.valueOf(lessonId) + "' was completed.");
            deliverResult(response);
        }

        @Override
        public void onError() {
            Log.e("NtfyLssnCmpltdATskLdr", "Failed to notified that the level '" + String.valueOf(levelId) + "' and lesson '" + String.valueOf(lessonId) + "' was completed.");
            deliverResult(null);
        }
    };

    /**
     * A null lessonId is passed on as is; EndingEvaluationActivity gives null when it has no
     * lesson id above 0.
     */
    public LessonCompletionLoader(Context context, Long levelId, Long lessonId, Integer livesLostCount, boolean phraseLevel) {
        super(context);
        this.levelId = levelId;
        this.lessonId = lessonId;
        this.livesLostCount = livesLostCount;
        this.phraseLevel = phraseLevel;
    }

    @Override
    protected void onStartLoading() {
        // Only the first start sends the request. A later one (the screen coming back or being
        // recreated) gets the answer the loader manager keeps.
        super.onStartLoading();
        if (sent) {
            return;
        }
        sent = true;

        Context context = getContext();

        // The device id, token, email and current language are looked up at send time from local
        // storage, not passed in by the caller.
        LocalDataStore localDataStore = new LocalDataStore(context);
        String deviceId =  localDataStore.getDeviceId();
        User signedInUser = localDataStore.getSignedInUser();
        String userToken = signedInUser.getToken();
        String userEmail = signedInUser.getEmail();
        Long currentLanguageId = signedInUser.getCurrentLanguageId();

        LessonProgress lessonProgress = new LessonProgress("ES", deviceId, userToken, userEmail, currentLanguageId, levelId, lessonId, livesLostCount, phraseLevel);

        // The success and error listeners are both given completionListener, through which the
        // answer reaches deliverResult.
        ApiRequests.sendLectionProgress(context, lessonProgress, new NotifyLessonCompletedSuccessListener(context, completionListener), new NotifyLessonCompletedErrorListener(context, completionListener));
    }

    @Override
    public void deliverResult(LessonCompletionResult data) {
        super.deliverResult(data);
    }
}
