/*
 * Fetches a level's phrases by level id with PhraseDao and wraps them in a new ArrayList, so the
 * delivered list is separate from the one the query returned. onStartLoading queries only while
 * nothing non-empty has been delivered, so a level with no phrases is queried again on every
 * start.
 */
package com.ralbenor.evaluate;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.ralbenor.db.DatabaseHolder;
import com.ralbenor.db.entity.LessonSummaryRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the phrases of one phrase level off the main thread and keeps the last delivered list.
 */
public class WordMistakesLoader extends AsyncTaskLoader<List<LessonSummaryRecord>> {

    private List<LessonSummaryRecord> cachedPhrases;
    private Long levelId;

    public WordMistakesLoader(Context context, Long levelId) {
        super(context);
        this.levelId = levelId;
    }

    @Override
    public void deliverResult(List<LessonSummaryRecord> phrases) {
        this.cachedPhrases = phrases;
        super.deliverResult(phrases);
    }

    @Override
    public List<LessonSummaryRecord> loadInBackground() {
        return new ArrayList<>(DatabaseHolder.getInstance(getContext()).getPhraseDao().getPhrasesByLevel(levelId));
    }

    @Override
    protected void onStartLoading() {
        if (cachedPhrases == null || cachedPhrases.isEmpty()) {
            forceLoad();
        }
    }
}
