package com.ralbenor.home.levels;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.ralbenor.db.DatabaseHolder;
import com.ralbenor.db.entity.LevelRecord;

import java.util.List;

/**
 * Loads the level records for one sign language id from the database on a worker thread, and keeps
 * the last list it delivered.
 */
public class LevelsLoader extends AsyncTaskLoader<List<LevelRecord>> {

    private List<LevelRecord> cachedData;
    private Long signLanguageId;

    public LevelsLoader(Context context, final Long signLanguageId) {
        super(context);
        this.signLanguageId = signLanguageId;
    }

    @Override
    public void deliverResult(List<LevelRecord> data) {
        // Every delivered list is kept, so a later start can skip a reload.
        this.cachedData = data;
        super.deliverResult(data);
    }

    /**
     * Called on a worker thread to perform the actual load
     * Will be called on a background thread to be performed.
     *
     * @return Data for load.
     */
    @Override
    public List<LevelRecord> loadInBackground() {
        return DatabaseHolder.getInstance(getContext()).getLevelDao().getLevelsByParent(signLanguageId);
    }

    @Override
    protected void onStartLoading() {
        // load again when there is no cached data
        if (cachedData == null || cachedData.isEmpty()) {
            // An empty cached list counts as no data, so it is loaded again each time.
            forceLoad();
        }
    }

}
