/*
 * Handles the reply to a phrase request for one level. A failure is only logged; on success the
 * phrases and the level id go to a PhraseUpsertTask.
 */
package com.ralbenor.sync.phrases;

import android.content.Context;
import android.util.Log;

import com.ralbenor.api.ResponseCallback;
import com.ralbenor.f.phrase.PhraseResource;

import java.util.List;

public class PhraseDownloadListener implements ResponseCallback<List<PhraseResource>> {

    private Context context;
    /**
     * The level the phrases were requested for. PhraseUpsertTask uses it to look up the level's
     * short id and to set the level's status.
     */
    private Long levelId;

    public PhraseDownloadListener(Context context, Long levelId) {
        this.context = context;
        this.levelId = levelId;
    }

    @Override
    public void onError() {
        Log.e("GetPhrasesEventListener", "PhrasesResponse data for the level '" + this.levelId
                + "'  failed to be downloaded.");
    }

    @Override
    public void onSuccess(List<PhraseResource> items) {
        Log.i("GetPhrasesEventListener", "PhrasesResponse data for the level '" + this.levelId
                + "'  has been downloaded successfully.");
        PhraseUpsertTask task = new PhraseUpsertTask(context, levelId, items);
        task.execute();
    }
}
