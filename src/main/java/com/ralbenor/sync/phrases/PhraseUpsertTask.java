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

/**
 * Stores phrase records. Marks the level SYNCED when no media is missing, otherwise queues the
 * missing media.
 */
public class PhraseUpsertTask extends AsyncTask<Void, Void, List<UserProfile>> {

    private Context context;
    private Long levelId;
    private List<PhraseResource> phrases;

    public PhraseUpsertTask(Context context, Long levelId, List<PhraseResource> phrases) {
        this.context = context;
        this.levelId = levelId;
        this.phrases = phrases;
    }

    private ProgressRecord toPhraseEntity(PhraseResource x, boolean syncStatus) {
        return new ProgressRecord(
                x.getId(),
                x.getLevelId(),
                x.getOrder(),
                x.getShortId(),
                x.getText(),
                syncStatus ? com.ralbenor.db.model.enums.Status.SYNCED
                        : com.ralbenor.db.model.enums.Status.SYNCING,
                x.getExtension(),
                new Date());
    }

    /**
     * With sign language "lsm", level "Basics", key "Good Morning" and title "Clip", the path is
     * "lsm/Basics/good%20morningClip". Only the key is space-encoded and lowercased. The id equals
     * the local file name checked in doInBackground.
     */
    private UserProfile buildPhraseResource(ProgressRecord p, String languageId, String levelName) {
        String downloadPath =  languageId + "/" + levelName + "/" + p.getKey().replace(" ", "%20").toLowerCase() + p.getTitle();
        String id = p.getName() + p.getTitle();
        return new UserProfile(p.getId(), p.getTitle(), downloadPath, id);
    }

    @Override
    protected List<UserProfile> doInBackground(Void... voids) {
        AppDatabase db = DatabaseHolder.getInstance(context);
        PhraseDao levelStore = db.getPhraseDao();
        List<ProgressRecord> newLevels = new ArrayList<>();
        for (PhraseResource x: this.phrases) {
            // a phrase counts as synced when its media file is already stored locally
            File f = new File(context.getFilesDir(), x.getShortId() + x.getExtension());
            boolean syncStatus = f.exists();
            ProgressRecord levelEntity = toPhraseEntity(x, syncStatus);
            newLevels.add(levelEntity);
            if (levelStore.getPhraseById(x.getId()) == null) {
                levelStore.insert(levelEntity);
            }
            else {
                levelStore.update(levelEntity);
            }
        }

        User user = new LocalDataStore(context).getSignedInUser();
        String signLanguageId = user.getCurrentSignLanguage().getCode();

        LevelDao levelDao = db.getLevelDao();
        // All phrases belong to the level they were requested for, so an empty list marks it too.

        LevelRecord levelResource = levelDao.getLevelById(levelId);
        String levelName = levelResource.getName();

        List<UserProfile> phraseItems = new ArrayList<>();
        for (ProgressRecord p: newLevels) {
            if (p.getSyncStatus() != com.ralbenor.db.model.enums.Status.SYNCED) {
                UserProfile phraseItem = buildPhraseResource(p, signLanguageId, levelName);
                phraseItems.add(phraseItem);
            }
        }

        // Only when every media file is already local is the level marked SYNCED and the refresh
        // broadcast. Otherwise its status is not changed here.
        if (phraseItems.size() == 0) {
            levelDao.updateStatus(levelId, com.ralbenor.db.model.enums.Status.SYNCED, new Date());
            Log.i("UpdatePhrasesAsyncTask", "Level data refreshed (to SYNCED) for level '" + levelId + "'.");
            Intent intent;
            intent = new Intent("LEVELS_REFRESHED_ACTION");
            intent.putExtra("LEVEL_ID", levelId);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        return phraseItems;
    }

    @Override
    protected void onPostExecute(List<UserProfile> phraseItems) {
        Log.i("UpdatePhrasesAsyncTask", "PhraseResource data has been upserted successfully.");

        // An empty list means nothing to download, and the level was already marked SYNCED in
        // doInBackground.
        if (phraseItems.size() > 0) {
            ApiRequests.queueMediaDownloads(context, phraseItems);
        }
        else {
            Log.i("UpdatePhrasesAsyncTask", "No WordResource Resources are to be downloaded.");
        }
    }
}
