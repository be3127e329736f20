package com.ralbenor.sync.lesson;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralbenor.LocalDataStore;
import com.ralbenor.api.ApiRequests;
import com.ralbenor.api.lesson.Lesson;
import com.ralbenor.f.word.GetWordsErrorListener;
import com.ralbenor.f.word.GetWordsSuccessListener;
import com.ralbenor.f.word.WordWithId;
import com.ralbenor.db.AppDatabase;
import com.ralbenor.db.DatabaseHolder;
import com.ralbenor.db.dao.LessonDao;
import com.ralbenor.db.dao.LevelDao;
import com.ralbenor.db.entity.LessonRecord;
import com.ralbenor.db.entity.LevelRecord;
import com.ralbenor.db.model.enums.Status;
import com.ralbenor.model.User;
import com.ralbenor.sync.words.WordsDownloadListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stores the downloaded lessons and marks their level SYNCED. It then notifies the UI, and on the
 * main thread requests words for each lesson whose getUnlocked() is true.
 */
public class UpsertLessonsTask extends AsyncTask<Void, Void, List<LessonRecord>> {

    private Context context;
    private Long levelId;
    private List<Lesson> lessons;

    public UpsertLessonsTask(final Context context, final Long levelId, final List<Lesson> lessons) {
        this.context = context;
        this.levelId = levelId;
        this.lessons = lessons;
    }

    @Override
    protected List<LessonRecord> doInBackground(final Void... none) {
        AppDatabase db = DatabaseHolder.getInstance(context);

        LessonDao lessonDao = db.getLessonDao();
        List<LessonRecord> resources = new ArrayList<>();
        // This is an upsert by id: insert when no row has this id, otherwise update. Every lesson
        // is also kept in resources for the broadcasts and the word requests.
        for (Lesson lesson : lessons) {
            // Set data entity
            LessonRecord lessonResource = toLessonEntity(lesson);
            resources.add(lessonResource);
            LessonRecord foundResource = lessonDao.getLessonById(lessonResource.getId());
            // Insert/Update data if already in the system
            if (foundResource == null) {
                lessonDao.insert(lessonResource);
            } else {
                lessonDao.update(lessonResource);
            }
        }

        // Change level status to SYNCED
        LevelDao levelDao = db.getLevelDao();
        // The level is the one the lessons were requested for, so an empty list marks it too.
        LevelRecord currentLevel = levelDao.getLevelById(levelId);
        // Only the status and timestamp change; the other level fields are copied from the row
        // returned by getLevelById, which must not be null.
        levelDao.update(toSyncedLevel(currentLevel));

        Log.i("UpdateLevelLessonsTask", "Lesson data and level data (SYNCED) upserted for level '" + levelId + "' successfully.");

        // Notify UI
        Intent levelIntent = new Intent("LEVELS_REFRESHED_ACTION");
        // One level broadcast is sent first, then one lesson broadcast per stored lesson, each
        // carrying the same level id.
        levelIntent.putExtra("LEVEL_ID", levelId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(levelIntent);
        for (LessonRecord lessonResource : resources) {
            Intent lessonIntent = new Intent("LESSONS_REFRESHED_ACTION");
            lessonIntent.putExtra("LEVEL_ID", levelId);
            lessonIntent.putExtra("LESSON_ID", lessonResource.getId());
            LocalBroadcastManager.getInstance(context).sendBroadcast(lessonIntent);
        }

        return resources;
    }

    /**
     * This runs on the main thread with the records built in doInBackground and needs a signed-in
     * user. Each lesson with getUnlocked() true gets its own word request and listeners.
     */
    @Override
    protected void onPostExecute(final List<LessonRecord> lessons) {
        Long lessonId;
        LocalDataStore dataStore = new LocalDataStore(context);

        // Obtain basic data of the device
        String deviceId = dataStore.getDeviceId();

        // Obtain standard user data
        User user = dataStore.getSignedInUser();
        String token = user.getToken();
        String email = user.getEmail();

        for (LessonRecord lesson : lessons) {
            // If the lesson has been UNLOCKED locally, proceed to get its words
            if (lesson.getUnlocked()) {
                // Obtain request specific information
                lessonId = lesson.getId();

                // Make the web service invocation
                WordWithId reqData = new WordWithId("ES", deviceId, token, email, lessonId);
                WordsDownloadListener downloadListener = new WordsDownloadListener(context, lessonId);
                GetWordsSuccessListener successListener = new GetWordsSuccessListener(context, lessonId, downloadListener);
                GetWordsErrorListener errorListener = new GetWordsErrorListener(context, downloadListener);
                ApiRequests.requestLectionWords(context, reqData, successListener, errorListener);
            }
        }
    }

    /**
     * Unblocked lessons are stored as SYNCING and blocked ones as SYNCED. The same flag is also
     * stored as its own field.
     */
    private LessonRecord toLessonEntity(final Lesson lesson) {
        return new LessonRecord(lesson.getLessonId(), lesson.getLevelId(), lesson.getOrder(),
                lesson.getShortId(), lesson.getName(),
                lesson.isUnblocked() ? com.ralbenor.db.model.enums.Status.SYNCING : com.ralbenor.db.model.enums.Status.SYNCED,
                lesson.isUnblocked(), lesson.getMedal(), new Date());
    }

    private LevelRecord toSyncedLevel(final LevelRecord level) {
        return new LevelRecord(level.getId(), level.getSignLanguageId(), level.getOrder(),
                level.getShortId(), level.getName(), com.ralbenor.db.model.enums.Status.SYNCED, level.getPhraseLevel(), level.getUnlocked(), new Date());
    }

}
