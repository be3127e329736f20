/*
 * Handles the reply to a level download request. A failure is only logged; on success the levels
 * are handed, with the sign language id given at construction, to a LevelUpsertTask that stores
 * them and starts their content downloads.
 */
package com.ralbenor.sync.levels;

import android.content.Context;
import android.util.Log;

import com.ralbenor.api.ResponseCallback;
import com.ralbenor.api.level.LevelResource;

import java.util.List;

public class LevelDownloadListener implements ResponseCallback<List<LevelResource>> {

    private Context context;
    /**
     * Copied into every stored level record and later used as the key under which the last load
     * time is saved.
     */
    private Long signLanguageId;

    public LevelDownloadListener(Context context, Long signLanguageId) {
        this.context = context;
        this.signLanguageId = signLanguageId;
    }

    @Override
    public void onError() {
        Log.e("GetWordsEventListener", "LevelResponse data failed to be downloaded.");
    }

    @Override
    public void onSuccess(List<LevelResource> levels) {
        Log.i("GetWordsEventListener", "LevelResponse data has been downloaded successfully.");
        // The requested signLanguageId, not each resource's own id, goes into every stored record.
        LevelUpsertTask task = new LevelUpsertTask(context, this.signLanguageId, levels);
        task.execute();
    }
}
