package com.ralbenor.sync.levels;

import android.content.Context;
import android.util.Log;

import com.ralbenor.api.ResponseCallback;
import com.ralbenor.api.level.LevelResource;

import java.util.List;

public class LevelDownloadListener implements ResponseCallback<List<LevelResource>> {

    private Context context;
    private Long levelId;

    public LevelDownloadListener(Context context, Long levelId) {
        this.context = context;
        this.levelId = levelId;
    }

    /**
     * Only logs. The level's status is left unchanged and nothing is retried.
     */
    @Override
    public void onError() {
        Log.e("GetWordsEventListener", "LevelResponse data failed to be downloaded.");
    }

    @Override
    public void onSuccess(List<LevelResource> levels) {
        Log.i("GetWordsEventListener", "LevelResponse data has been downloaded successfully.");
        // The requested levelId, not each resource's own id, goes into every stored record.
        LevelUpsertTask task = new LevelUpsertTask(context, this.levelId, levels);
        task.execute();
    }
}
