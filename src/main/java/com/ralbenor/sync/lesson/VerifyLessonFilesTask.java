package com.ralbenor.sync.lesson;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bugsnag.android.Bugsnag;
import com.ralbenor.api.ResponseCallback;
import com.ralbenor.db.AppDatabase;
import com.ralbenor.db.DatabaseHolder;
import com.ralbenor.db.dao.LessonDao;
import com.ralbenor.db.dao.LevelDao;
import com.ralbenor.db.dao.PhraseDao;
import com.ralbenor.db.dao.WordDao;
import com.ralbenor.db.entity.LessonSummaryRecord;
import com.ralbenor.db.entity.ProgressRecord;
import com.ralbenor.db.model.enums.Status;
import com.ralbenor.exception.DeviceException;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * Task to verify existence of Lesson files locally. Those not found are updated in the database as
 * having an error, so that they are downloaded from the network directly.
 */
public class VerifyLessonFilesTask extends AsyncTask<Void, Void, Boolean> {

    private Context context;
    private boolean isPhrase;
    private Long id; // if phrase, levelId; if word, lessonId
    private Intent intent; // send back to UI
    private ResponseCallback<Intent> listener;

    public VerifyLessonFilesTask(final Context context, final boolean isPhrase, final Long id,
                               final Intent intent, final ResponseCallback<Intent> listener) {
        this.context = context;
        this.isPhrase = isPhrase;
        this.id = id;
        this.intent = intent;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(final Void... none) {
        boolean hasErrors = false;
        // Each record's file is expected at filesDir plus short id followed directly by extension.
        // For example, short id "abc" and extension ".mp4" give filesDir/abc.mp4.
        File filesDir = context.getFilesDir();
        AppDatabase db = DatabaseHolder.getInstance(context);

        // Verify PHRASES
        if (isPhrase) {
            PhraseDao phraseDao = db.getPhraseDao();
            List<ProgressRecord> phrases = phraseDao.getPhrasesByLevel(id);
            for (ProgressRecord phrase : phrases) {
                String filename = phrase.getShortId() + phrase.getExtension();
                File phrasePath = new File(filesDir, filename);
                // Every missing file is flagged, not just the first, so one pass marks all records
                // that need a re-download. Each one is also reported to Bugsnag.
                if (!phrasePath.exists()) {
                    hasErrors = true;
                    phraseDao.updateStatus(phrase.getId(), com.ralbenor.db.model.enums.Status.ERROR, new Date());
                    String error = "The phrase resource '" + filename + "' was not found on the device. It has been flagged as ERROR for a re-download.";
                    Log.e("VrfLssnFlRsrcsAsyncTsk", error);
                    Bugsnag.notify(new DeviceException(error));
                }
            }
        } else {
            WordDao wordDao = db.getWordDao();
            List<LessonSummaryRecord> words = wordDao.findWordsByLessonId(id);
            for (LessonSummaryRecord word : words) {
                String filename = word.getShortId() + word.getExtension();
                File wordPath = new File(filesDir, filename);
                if (!wordPath.exists()) {
                    hasErrors = true;
                    wordDao.updateStatus(word.getId(), com.ralbenor.db.model.enums.Status.ERROR, new Date());
                    String error = "The word resource '" + filename + "' was not found on the device. It has been flagged as ERROR for a re-download.";
                    Log.e("VrfLssnFlRsrcsAsyncTsk", error);
                    Bugsnag.notify(new DeviceException(error));
                }
            }
        }

        // The parent is flagged ERROR once if any child file was missing. When all files are
        // present, the parent keeps its status.
        if (hasErrors) {
            // If phrases were flagged for download
            if (isPhrase) {
                // Update the level
                LevelDao levelDao = db.getLevelDao();
                levelDao.updateStatus(id, com.ralbenor.db.model.enums.Status.ERROR, new Date());
                Log.i("VrfLssnFlRsrcsAsyncTsk", "Level data refreshed (to ERROR) for level '" + id + "'.");
                // This local intent shadows the field, so the intent later passed to onSuccess is
                // not affected by this broadcast.
                Intent intent = new Intent("LEVELS_REFRESHED_ACTION");
                intent.putExtra("LEVEL_ID", id);
                // Notify
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
            // If at least one word was flagged for downloading
            else {
                // Update the lesson
                LessonDao lessonDao = db.getLessonDao();
                lessonDao.updateStatus(id, com.ralbenor.db.model.enums.Status.ERROR, new Date());
                // The lesson must exist, because its level id is read back for the log and the
                // broadcast.
                Long levelId = lessonDao.getLessonById(id).getLevelId();
                Log.i("VrfLssnFlRsrcsAsyncTsk", "Lesson data refreshed (to ERROR) for level '" + levelId + "', lesson '" + id + "'.");

                Intent intent = new Intent("LESSONS_REFRESHED_ACTION");
                intent.putExtra("LEVEL_ID", levelId);
                intent.putExtra("LESSON_ID", id);
                // Notify
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }

        return hasErrors;
    }

    /**
     * This runs on the main thread, and the listener gets exactly one callback. It gets onError
     * when anything was flagged; otherwise it gets onSuccess with the intent given at
     * construction, untouched by this task.
     */
    @Override
    protected void onPostExecute(final Boolean hasFileErrors) {
        // If the phrase has ERRORS, send them to the ERROR listener
        if (hasFileErrors) {
            listener.onError();
        }
        // If not, send the unchanged
        else {
            listener.onSuccess(intent);
        }
    }

}
