/*
 * Stores the downloaded phrases of one level, works out which media files are still missing, and
 * queues them. doInBackground upserts each phrase as SYNCED when its file is already in the app's
 * files directory, and as SYNCING otherwise. It then builds a download item for every unsynced
 * phrase, using the user's sign language code and the level's short id. When no item is left, the
 * level becomes SYNCED and a refresh broadcast is sent. Otherwise onPostExecute queues the items
 * on the main thread, and the level keeps its earlier status.
 */
package com.ralbenor.sync.phrases;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralbenor.LocalDataStore;
import com.ralbenor.api.ApiRequests;
import com.ralbenor.f.phrase.PhraseResource;
import com.ralbenor.db.AppDatabase;
import com.ralbenor.db.DatabaseHolder;
import com.ralbenor.db.dao.LevelDao;
import com.ralbenor.db.dao.PhraseDao;
import com.ralbenor.db.entity.LevelRecord;
import com.ralbenor.db.entity.ProgressRecord;
import com.ralbenor.db.model.enums.Status;
import com.ralbenor.model.User;
import com.ralbenor.model.UserProfile;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PhraseUpsertTask extends AsyncTask<Void, Void, List<UserProfile>> {

    private Context context;
    private Long levelId;
    private List<PhraseResource> phrases;

    public PhraseUpsertTask(Context context, Long levelId, List<PhraseResource> phrases) {
        this.context = context;
        this.levelId = levelId;
        this.phrases = phrases;
    }

    /**
     * The record's level comes from the phrase itself, not from this task's levelId. The synced
     * flag chooses between SYNCED and SYNCING.
     */
    private ProgressRecord toPhraseEntity(PhraseResource phrase, boolean synced) {
        return new ProgressRecord(
                phrase.getId(),
                phrase.getLevelId(),
                phrase.getOrder(),
                phrase.getShortId(),
                phrase.getText(),
                synced ? com.ralbenor.db.model.enums.Status.SYNCED
                        : com.ralbenor.db.model.enums.Status.SYNCING,
                phrase.getExtension(),
                new Date());
    }

    /**
     * With sign language "lsm", level "Basics", name "Good Morning" and extension ".jpg", the path is
     * "lsm/Basics/good%20morning.jpg". Only the name is space-encoded and lowercased. The local file
     * name is the one checked in doInBackground.
     */
    private UserProfile buildPhraseResource(ProgressRecord phrase, String languageCode, String levelShortId) {
        String downloadPath =  languageCode + "/" + levelShortId + "/" + phrase.getName().replace(" ", "%20").toLowerCase() + phrase.getExtension();
        String localFileName = phrase.getShortId() + phrase.getExtension();
        return new UserProfile(phrase.getId(), phrase.getExtension(), downloadPath, localFileName);
    }

    @Override
    protected List<UserProfile> doInBackground(Void... voids) {
        AppDatabase db = DatabaseHolder.getInstance(context);
        PhraseDao phraseDao = db.getPhraseDao();
        List<ProgressRecord> newPhrases = new ArrayList<>();
        for (PhraseResource phrase: this.phrases) {
            // a phrase counts as synced when its media file is already stored locally
            File file = new File(context.getFilesDir(), phrase.getShortId() + phrase.getExtension());
            boolean synced = file.exists();
            ProgressRecord phraseEntity = toPhraseEntity(phrase, synced);
            newPhrases.add(phraseEntity);
            // Same insert-or-update by id as the level upsert, so a known phrase is overwritten
            // with fresh fields and a new timestamp.
            if (phraseDao.getPhraseById(phrase.getId()) == null) {
                phraseDao.insert(phraseEntity);
            }
            else {
                phraseDao.update(phraseEntity);
            }
        }

        User user = new LocalDataStore(context).getSignedInUser();
        // Becomes the first segment of every download path.
        String signLanguageCode = user.getCurrentSignLanguage().getCode();

        LevelDao levelDao = db.getLevelDao();
        // All phrases belong to the level they were requested for, so an empty list marks it too.

        LevelRecord level = levelDao.getLevelById(levelId);
        // Becomes the second segment of every download path, shared by all items of this task.
        String levelShortId = level.getShortId();

        List<UserProfile> phraseItems = new ArrayList<>();
        for (ProgressRecord newPhrase: newPhrases) {
            // Tests the status assigned just above, so exactly the phrases whose local file was
            // missing get a download item.
            if (newPhrase.getSyncStatus() != com.ralbenor.db.model.enums.Status.SYNCED) {
                UserProfile phraseItem = buildPhraseResource(newPhrase, signLanguageCode, levelShortId);
                phraseItems.add(phraseItem);
            }
        }

        // Zero covers both an empty phrase list and a list whose files all exist. For example,
        // three phrases whose files are all present mark the level SYNCED here and queue nothing.
        if (phraseItems.size() == 0) {
            levelDao.updateStatus(levelId, com.ralbenor.db.model.enums.Status.SYNCED, new Date());
            Log.i("UpdatePhrasesAsyncTask", "Level data refreshed (to SYNCED) for level '" + levelId + "'.");
            Intent intent = new Intent("LEVELS_REFRESHED_ACTION");
            intent.putExtra("LEVEL_ID", levelId);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        return phraseItems;
    }

    @Override
    protected void onPostExecute(List<UserProfile> phraseItems) {
        Log.i("UpdatePhrasesAsyncTask", "PhraseResource data has been upserted successfully.");

        // Only a non-empty list is queued; the empty case was already settled in doInBackground.
        if (phraseItems.size() > 0) {
            ApiRequests.queueMediaDownloads(context, phraseItems);
        }
        else {
            Log.i("UpdatePhrasesAsyncTask", "No WordResource Resources are to be downloaded.");
        }
    }
}
