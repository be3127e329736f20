/*
 * Marks one stored level as ERROR in the background and announces the change through a local
 * broadcast that carries the level id.
 */
package com.ralbenor.sync.levels;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralbenor.db.DatabaseHolder;
import com.ralbenor.db.dao.LevelDao;
import com.ralbenor.db.model.enums.Status;

import java.util.Date;

public class LevelFailureTask extends AsyncTask<Void, Void, Boolean> {

    private Context context;
    private Long levelId;

    public LevelFailureTask(Context context, Long levelId) {
        this.context = context;
        this.levelId = levelId;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        LevelDao levelStore = DatabaseHolder.getInstance(context).getLevelDao();
        levelStore.updateStatus(this.levelId, com.ralbenor.db.model.enums.Status.ERROR, new Date());

        // Uses the same action and LEVEL_ID extra that PhraseUpsertTask sends when a level becomes
        // SYNCED, so a single receiver sees both outcomes.
        Intent intent = new Intent("LEVELS_REFRESHED_ACTION");
        intent.putExtra("LEVEL_ID", levelId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        Log.i("FailedLvlDwnldAsyncTsk", "Level data refreshed (to ERROR) for level '" + this.levelId + "'.");

        // Always true; this class defines no onPostExecute that reads it.
        return true;
    }
}
