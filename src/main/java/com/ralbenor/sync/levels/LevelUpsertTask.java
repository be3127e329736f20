/*
 * Stores a downloaded list of levels and then starts the content download for each unlocked one.
 * doInBackground turns every resource into a record, inserts or updates it by id, and returns the
 * records it built. onPostExecute runs on the main thread. It saves the load time for the sign
 * language and reads the signed-in user's credentials. For each unlocked level it requests phrases
 * or lessons, and the reply goes to a listener keyed by that level's id. Unlocked levels stay
 * SYNCING until later work changes them; for example, PhraseUpsertTask marks a phrase level SYNCED
 * once no media is left to fetch.
 */
package com.ralbenor.sync.levels;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ralbenor.LocalDataStore;
import com.ralbenor.api.ApiRequests;
import com.ralbenor.api.lesson.GetLessonsErrorListener;
import com.ralbenor.api.lesson.GetLessonsSuccessListener;
import com.ralbenor.api.lesson.LessonSummary;
import com.ralbenor.api.level.LevelResource;
import com.ralbenor.f.phrase.PhraseItem;
import com.ralbenor.f.phrase.PhrasesErrorListener;
import com.ralbenor.f.phrase.PhrasesSuccessListener;
import com.ralbenor.db.DatabaseHolder;
import com.ralbenor.db.dao.LevelDao;
import com.ralbenor.db.entity.LevelRecord;
import com.ralbenor.db.model.enums.Status;
import com.ralbenor.model.User;
import com.ralbenor.sync.lesson.LessonDownloadListener;
import com.ralbenor.sync.phrases.PhraseDownloadListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LevelUpsertTask extends AsyncTask<Void, Void, List<LevelRecord>> {

    private Context context;
    /**
     * Taken from the request, not from the resources. It is written into every record and is the
     * key for the saved load time.
     */
    private Long signLanguageId;
    /**
     * Processed in list order. An empty list stores nothing and starts no download, but the load
     * time is still saved in onPostExecute.
     */
    private List<LevelResource> levels;

    public LevelUpsertTask(Context context, Long signLanguageId, List<LevelResource> levels) {
        this.context = context;
        this.signLanguageId = signLanguageId;
        this.levels = levels;
    }

    /**
     * Unlocked levels start as SYNCING because their content is fetched right after the upsert.
     * Locked levels have nothing to fetch and are SYNCED. The second field is always this task's
     * signLanguageId.
     */
    private LevelRecord toLevelEntity(LevelResource resource) {
        // isMasterLevel fills the record's phrase-level field, which onPostExecute later reads as
        // getPhraseLevel to choose phrases over lessons.
        return new LevelRecord(
                resource.getId(),
                signLanguageId,
                resource.getOrder(),
                resource.getShortId(),
                resource.getTitle(),
                resource.isUnlocked() ? com.ralbenor.db.model.enums.Status.SYNCING : com.ralbenor.db.model.enums.Status.SYNCED,
                resource.isMasterLevel(),
                resource.isUnlocked(),
                new Date());
    }

    @Override
    protected List<LevelRecord> doInBackground(Void... voids) {
        LevelDao levelStore = DatabaseHolder.getInstance(context).getLevelDao();
        List<LevelRecord> newLevels = new ArrayList<>();
        for (LevelResource resource: this.levels) {
            LevelRecord levelEntity = toLevelEntity(resource);
            newLevels.add(levelEntity);
            // Checked per id before writing, so a level seen before is overwritten with the
            // server's fields and a fresh timestamp. If two resources share an id, the first is
            // inserted and the second updates it, but both stay in the returned list.
            if (levelStore.getLevelById(resource.getId()) == null) {
                levelStore.insert(levelEntity);
            }
            else {
                levelStore.update(levelEntity);
            }
        }
        Log.i("UpdateLevelsAsyncTask", "All levels data has been upserted successfully.");
        // The records built here are returned directly; they are not read back from the database.
        return newLevels;
    }

    @Override
    protected void onPostExecute(List<LevelRecord> newLevels) {
        LocalDataStore dataStore = new LocalDataStore(context);
        // Saved before any download is requested, so it is recorded even if every later request
        // fails.
        dataStore.setLastDataLoad(signLanguageId, new Date());

        String deviceId = dataStore.getDeviceId();
        User user = dataStore.getSignedInUser();
        String userToken = user.getToken();
        String userEmail = user.getEmail();
        // Sent only with lesson requests; phrase requests carry no language id.
        Long languageId = user.getCurrentLanguageId();

        // Locked levels are skipped. Phrase levels fetch their phrases and the other ones
        // fetch their lessons, the same branch as in LevelUnlockTask.
        for (LevelRecord level: newLevels) {
            if (!level.getUnlocked()) {
                continue;
            }

            Long levelId = level.getId();
            if (level.getPhraseLevel()) {
                // download the phrases for the phrase level for master words
                PhraseItem item = new PhraseItem("ES", deviceId, userToken, userEmail, levelId);
                // The listener keeps this level's id, so the phrase reply is upserted and
                // status-tracked against this level.
                PhraseDownloadListener listener = new PhraseDownloadListener(context, levelId);
                PhrasesSuccessListener successListener = new PhrasesSuccessListener(context, levelId, listener);
                PhrasesErrorListener errorListener = new PhrasesErrorListener(context, listener);
                ApiRequests.requestMasterWords(context, item, successListener, errorListener);
            }
            else {
                // download the lessons for the active level
                LessonSummary item = new LessonSummary("ES", deviceId, userToken, userEmail, languageId, levelId);
                LessonDownloadListener listener = new LessonDownloadListener(context, levelId);
                GetLessonsSuccessListener successListener = new GetLessonsSuccessListener(context, levelId, listener);
                GetLessonsErrorListener errorListener = new GetLessonsErrorListener(context, listener);
                ApiRequests.requestLections(context, item, successListener, errorListener);
            }
        }
    }
}
