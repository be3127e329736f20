/*
 * Reads lesson records for the given ids on a background thread, then passes the resulting list to
 * the listener on the main thread. The listener must be set before the task finishes, because
 * onPostExecute calls it without a null check.
 */
package com.ralbenor.fetch;

import android.content.Context;
import android.os.AsyncTask;

import com.ralbenor.db.DatabaseHolder;
import com.ralbenor.db.entity.LessonRecord;

import java.util.List;

public class FetchByIdsTask extends AsyncTask<Void, Void, List<LessonRecord>> {
    private Context context;
    private Long[] ids;
    private FetchResultListener listener = null;

    public FetchByIdsTask(final Context context, final Long[] ids) {
        this.context = context;
        this.ids = ids;
    }

    @Override
    protected List<LessonRecord> doInBackground(final Void... none) {
        // The ids array goes unchanged to getLessonsByLevels, and its result becomes the task's
        // result.
        return DatabaseHolder.getInstance(context).getLessonDao().getLessonsByLevels(ids);
    }

    @Override
    protected void onPostExecute(final List<LessonRecord> lessons)
    {
        // This runs on the main thread, so the listener may touch UI directly.
        listener.onResult(lessons);
    }

    public void setListener(FetchResultListener listener){
        this.listener = listener;
    }

    public interface FetchResultListener{
        public void onResult(List<LessonRecord> result);
    }
}
