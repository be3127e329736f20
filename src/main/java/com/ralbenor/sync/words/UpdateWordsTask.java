/*
 * Saves a lesson's word list and works out which word media files still need downloading. On a
 * background thread, each word is upserted with a status that depends on whether its file already
 * exists in app storage. Words not marked as downloaded are turned into download descriptors built
 * from the language, level and lesson short ids. When none are missing, the lesson is marked
 * SYNCED and a local broadcast is sent; otherwise onPostExecute, back on the main thread, passes
 * the descriptors to ApiRequests to queue the downloads.
 */
package com.ralbenor.sync.words;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralbenor.LocalDataStore;
import com.ralbenor.api.ApiRequests;
import com.ralbenor.f.word.WordItem;
import com.ralbenor.db.AppDatabase;
import com.ralbenor.db.DatabaseHolder;
import com.ralbenor.db.dao.LessonDao;
import com.ralbenor.db.dao.LevelDao;
import com.ralbenor.db.dao.WordDao;
import com.ralbenor.db.entity.LessonRecord;
import com.ralbenor.db.entity.LessonSummaryRecord;
import com.ralbenor.db.entity.LevelRecord;
import com.ralbenor.db.model.enums.Status;
import com.ralbenor.model.User;
import com.ralbenor.model.UserProfile;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stores the word data with an upsert operation, and queues the missing files for download.
 */
public class UpdateWordsTask extends AsyncTask<Void, Void, List<UserProfile>> {
    private Context context;
    private List<WordItem> words;

    /**
     * Constructs a new instance of an asynchronous task that stores the word data with an upsert operation.
     *
     * @param context The interface to global information about an application environment.
     * @param words   The list of word data to store.
     */
    public UpdateWordsTask(Context context, List<WordItem> words) {
        this.context = context;
        this.words = words;
    }

    /**
     * Maps the server item to a row: SYNCED when the file is already on disk, SYNCING when it
     * still has to be fetched. The timestamp is the time of this call.
     */
    private LessonSummaryRecord toWordEntity(WordItem wordItem, boolean hasDownloaded) {
        return new LessonSummaryRecord(wordItem.getWordId(), wordItem.getLessonId(), wordItem.getOrder(), wordItem.getShortId(),
                wordItem.getName(), hasDownloaded ? com.ralbenor.db.model.enums.Status.SYNCED : com.ralbenor.db.model.enums.Status.SYNCING, wordItem.getExtension(), new Date());
    }

    /**
     * The remote path is language/level/lesson/name, with the name's spaces turned into %20 and then
     * lowercased, plus the extension. For example, name "Buenos Dias" becomes "buenos%20dias". The
     * local name is the short id plus the extension.
     */
    private UserProfile toWordModel(LessonSummaryRecord word, String languageName, String levelShortId, String lessonShortId) {
        String wordName = word.getName();
        String remotePath = languageName + "/" + levelShortId + "/" + lessonShortId + "/" + wordName.replace(" ", "%20").toLowerCase() + word.getExtension();
        String localFileName = word.getShortId() + word.getExtension();
        return new UserProfile(word.getId(), word.getExtension(), remotePath, localFileName);
    }

    @Override
    protected List<UserProfile> doInBackground(Void... params) {
        AppDatabase database = DatabaseHolder.getInstance(context);
        WordDao dao = database.getWordDao();
        List<LessonSummaryRecord> wordEntities = new ArrayList<>();
        for (WordItem wordItem : words) {
            // The file name is the short id plus the extension, the same name toWordModel gives
            // downloads, so a file fetched earlier is found here.
            String fileName = wordItem.getShortId() + wordItem.getExtension();
            File file = new File(context.getFilesDir(), fileName);
            boolean fileExists = file.exists();
            LessonSummaryRecord wordEntity = toWordEntity(wordItem, fileExists);
            wordEntities.add(wordEntity);
            // Each word is looked up by id, so an existing row is updated rather than inserted a
            // second time.
            if (dao.getById(wordItem.getWordId()) == null) {
                dao.insert(wordEntity);
            }
            else {
                dao.update(wordEntity);
            }
        }
        LocalDataStore ds = new LocalDataStore(context);
        User user = ds.getSignedInUser();
        String languageName = user.getCurrentSignLanguage().getName();
        LessonDao lessonDao = database.getLessonDao();

        // The lesson and level are taken from the first word, so the list must not be empty and
        // all words are treated as belonging to that one lesson.
        Long lessonId = wordEntities.get(0).getParentId();
        LessonRecord lesson = lessonDao.getLessonById(lessonId);
        LevelDao levelDao = database.getLevelDao();
        LevelRecord level = levelDao.getLevelById(lesson.getLevelId());
        Long levelId = level.getId();
        String levelShortId = level.getShortId();
        String lessonShortId = lesson.getShortId();

        List<UserProfile> fileResources = new ArrayList<>();
        for (LessonSummaryRecord wordEntity : wordEntities) {
            // Only words whose file was missing get a download descriptor. For example, with four
            // words of which one file exists, three descriptors are produced.
            if (wordEntity.getSyncStatus() != com.ralbenor.db.model.enums.Status.SYNCED) {
                UserProfile fileResource = toWordModel(wordEntity, languageName, levelShortId, lessonShortId);
                fileResources.add(fileResource);
            }
        }
        // An empty list means every file is already present, so the lesson moves to SYNCED at
        // once. Otherwise this task does not change the lesson's status.
        boolean allFileResourcesDownloaded = fileResources.size() == 0;
        if (allFileResourcesDownloaded) {
            lessonDao.updateStatus(lessonId, com.ralbenor.db.model.enums.Status.SYNCED, new Date());
            Log.i("UpdateWordsAsyncTask", "Lesson data refreshed (to SYNCED) for level '" + levelId + "', lesson '" + lessonId + "'.");
            // The level and lesson ids go out as extras so receivers can tell which lesson
            // finished refreshing.
            Intent updateStatus = new Intent("LESSONS_REFRESHED_ACTION");
            updateStatus.putExtra("LEVEL_ID", levelId);
            updateStatus.putExtra("LESSON_ID", lessonId);
            LocalBroadcastManager.getInstance(context).sendBroadcast(updateStatus);
        }
        return fileResources;
    }

    @Override
    protected void onPostExecute(List<UserProfile> data) {
        Log.i("UpdateWordsAsyncTask", "WordResource data has been upserted successfully.");
        // Runs on the main thread with the list returned by doInBackground. An empty list means
        // the SYNCED broadcast above has already been sent.
        int fileResourceCount = data.size();
        if (fileResourceCount > 0) {
            ApiRequests.queueFileDownloads(context, data);
        }
        else {
            Log.i("UpdateWordsAsyncTask", "No WordResource Resources are to be downloaded.");
        }
    }
}
