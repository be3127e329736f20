/*
 * Unlocks one stored level and then requests its content. In the background it loads the level by
 * id. If the level is missing, it logs the problem, reports a DbException to Bugsnag and stops.
 * Otherwise it writes an unlocked, SYNCED copy. It then reads the signed-in user's credentials and
 * requests phrases for a phrase level or lessons for any other level, with the reply sent to a
 * listener keyed by this level id. Unlike LevelUpsertTask, it handles a single level and saves no
 * load time.
 */
package com.ralbenor.sync.unlock;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.bugsnag.android.Bugsnag;
import com.ralbenor.LocalDataStore;
import com.ralbenor.api.ApiRequests;
import com.ralbenor.api.lesson.GetLessonsErrorListener;
import com.ralbenor.api.lesson.GetLessonsSuccessListener;
import com.ralbenor.api.lesson.LessonSummary;
import com.ralbenor.f.phrase.PhraseItem;
import com.ralbenor.f.phrase.PhrasesErrorListener;
import com.ralbenor.f.phrase.PhrasesSuccessListener;
import com.ralbenor.db.DatabaseHolder;
import com.ralbenor.db.dao.LevelDao;
import com.ralbenor.db.entity.LevelRecord;
import com.ralbenor.db.model.enums.Status;
import com.ralbenor.exception.DbException;
import com.ralbenor.model.User;
import com.ralbenor.sync.lesson.LessonDownloadListener;
import com.ralbenor.sync.phrases.PhraseDownloadListener;

import java.util.Date;

/**
 * Unlocks a stored level, then fetches its phrases or lessons depending on whether it is a
 * phrase level.
 */
public class LevelUnlockTask extends AsyncTask<Void, Void, Void> {

    private Context context;
    /**
     * Used both to find the level to unlock and to key the follow-up content request.
     */
    private Long levelId;

    public LevelUnlockTask(Context context, Long levelId) {
        this.context = context;
        this.levelId = levelId;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        LevelDao levelDao = DatabaseHolder.getInstance(context).getLevelDao();
        LevelRecord level = levelDao.getLevelById(this.levelId);

        // A missing level leaves the database untouched and sends no content request.
        if (level == null) {
            String msg = "Could not find the level with id '" + this.levelId + "' for unlocking.";
            Log.e("UnlockLevelAsyncTask", msg);

            Bugsnag.notify(new DbException(msg));
            return null;
        }

        // Stored as SYNCED right away, unlike LevelUpsertTask, which marks unlocked levels
        // SYNCING. The phrase-level flag is kept, unlocked is forced to true and the timestamp renewed.
        LevelRecord newLevel = new LevelRecord(
                level.getId(),
                level.getSignLanguageId(),
                level.getOrder(),
                level.getShortId(),
                level.getName(),
                com.ralbenor.db.model.enums.Status.SYNCED,
                level.getPhraseLevel(),
                true,
                new Date());

        // Written before the content request, so the level shows as unlocked even if that request
        // fails.
        levelDao.update(newLevel);
        Log.i("UnlockLevelAsyncTask", "Level '" + this.levelId + "' unlocked successfully.");

        LocalDataStore dataStore = new LocalDataStore(context);
        String deviceId = dataStore.getDeviceId();
        User user = dataStore.getSignedInUser();
        String email = user.getEmail();
        String userToken = user.getToken();
        // Only the lesson request uses it; the phrase request carries no language id.
        Long languageId = user.getCurrentLanguageId();
        // Reads the flag copied from the stored record, so the branch follows what LevelUpsertTask
        // stored from isMasterLevel.
        if (newLevel.getPhraseLevel()) {
            // download the phrases for the phrase level for master words
            PhraseItem item = new PhraseItem("ES", deviceId, userToken, email, this.levelId);
            PhraseDownloadListener listener = new PhraseDownloadListener(context, this.levelId);
            PhrasesSuccessListener successListener = new PhrasesSuccessListener(context, this.levelId, listener);
            PhrasesErrorListener errorListener = new PhrasesErrorListener(context, listener);
            ApiRequests.requestMasterWords(context, item, successListener, errorListener);
        }
        else {
            // download the lessons for the active level
            LessonSummary item = new LessonSummary("ES", deviceId, userToken, email, languageId, this.levelId);
            LessonDownloadListener listener = new LessonDownloadListener(context, this.levelId);
            GetLessonsSuccessListener successListener = new GetLessonsSuccessListener(context, this.levelId, listener);
            GetLessonsErrorListener errorListener = new GetLessonsErrorListener(context, listener);
            ApiRequests.requestLections(context, item, successListener, errorListener);
        }
        // Logged once the request has been issued, not when its reply arrives.
        Log.i("UnlockLevelAsyncTask", "Done calling level syncing.");

        // Always null; callers get nothing back from this task.
        return null;
    }

}
