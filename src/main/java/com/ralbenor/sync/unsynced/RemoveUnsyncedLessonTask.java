/*
 * Deletes one pending lesson-completion row from the local database on a background thread after
 * the server has accepted that completion. SyncCompletedListener creates and runs it, and the
 * outcome is only logged.
 */
package com.ralbenor.sync.unsynced;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ralbenor.db.AppDatabase;
import com.ralbenor.db.DatabaseHolder;

public class RemoveUnsyncedLessonTask extends AsyncTask<Void, Void, Void> {
    private Context context;
    private Long lessonId;

    public RemoveUnsyncedLessonTask(Context context, Long lessonId) {
        this.context = context;
        this.lessonId = lessonId;
    }

    @Override
    protected Void doInBackground(Void... params) {
        AppDatabase database = DatabaseHolder.getInstance(context);
        // The DAO returns the number of rows it deleted, so zero means no pending row had this id.
        // Nothing reacts to that case beyond the warning.
        int deletionCount = database.getUnsyncedLessonDao().deleteById(lessonId);
        if (deletionCount == 0) {
            Log.w("RmvUnsyncdLessonAsncTsk", "Could not remove unsynced lesson '" + lessonId + "'.");
        } else {
            Log.i("RmvUnsyncdLessonAsncTsk", "Done removing unsynced lesson '" + lessonId + "'.");
        }
        return null;
    }
}
