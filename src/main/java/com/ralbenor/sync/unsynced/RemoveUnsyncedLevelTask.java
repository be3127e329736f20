/*
 * Deletes one pending level-completion row from the local database on a background thread after
 * the server has accepted that completion. SyncCompletedListener creates and runs it, and the
 * outcome is only logged.
 */
package com.ralbenor.sync.unsynced;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ralbenor.db.AppDatabase;
import com.ralbenor.db.DatabaseHolder;

public class RemoveUnsyncedLevelTask extends AsyncTask<Void, Void, Void> {
    private Context context;
    private Long levelId;

    public RemoveUnsyncedLevelTask(Context context, Long levelId) {
        this.context = context;
        this.levelId = levelId;
    }

    @Override
    protected Void doInBackground(Void... params) {
        AppDatabase database = DatabaseHolder.getInstance(context);
        // The DAO returns the number of rows it deleted, so zero means no pending row had this id.
        // Nothing reacts to that case beyond the warning.
        int deletionCount = database.getUnsyncedLevelDao().deleteById(levelId);
        if (deletionCount == 0) {
            Log.w("RmvUnsyncdLevelAsncTsk", "Could not remove unsynced level '" + levelId + "'.");
        }
        else {
            Log.i("RmvUnsyncdLevelAsncTsk", "Done removing unsynced level '" + levelId + "'.");
        }
        return null;
    }
}
