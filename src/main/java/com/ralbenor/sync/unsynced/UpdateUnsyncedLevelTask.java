/*
 * Records a finished level for later upload by inserting its id with the current time, unless a
 * row for that level is already pending.
 */
package com.ralbenor.sync.unsynced;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ralbenor.db.AppDatabase;
import com.ralbenor.db.DatabaseHolder;
import com.ralbenor.db.dao.UnsyncedLevelDao;
import com.ralbenor.db.entity.SyncTimestamp;

import java.util.Date;

public class UpdateUnsyncedLevelTask extends AsyncTask<Void, Void, Void> {
    private Context context;
    private Long levelId;

    public UpdateUnsyncedLevelTask(Context context, Long levelId) {
        this.context = context;
        this.levelId = levelId;
    }

    @Override
    protected Void doInBackground(Void... params) {
        AppDatabase database = DatabaseHolder.getInstance(context);
        UnsyncedLevelDao unsyncedLevelDao = database.getUnsyncedLevelDao();
        SyncTimestamp unsyncedLevel = unsyncedLevelDao.getById(levelId);
        // An existing row is left alone, so its timestamp stays the time the level was first
        // recorded and a repeat completion adds no duplicate.
        if (unsyncedLevel == null) {
            unsyncedLevelDao.insert(new SyncTimestamp(levelId, new Date()));
            Log.i("UpdtUnsncdLvelAsncTsk", "Unsynced level inserted.");
        }
        return null;
    }
}
