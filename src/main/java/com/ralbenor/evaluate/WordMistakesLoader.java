package com.ralbenor.evaluate;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.ralbenor.db.DatabaseHolder;
import com.ralbenor.db.entity.LessonSummaryRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the recorded mistakes of one lesson off the main thread and keeps the last delivered list.
 */
public class WordMistakesLoader extends AsyncTaskLoader<List<LessonSummaryRecord>> {

    private List<LessonSummaryRecord> cachedMistakes;
    private Long lessonId;

    public WordMistakesLoader(Context context, Long lessonId) {
        super(context);
        this.lessonId = lessonId;
    }

    @Override
    public void deliverResult(List<LessonSummaryRecord> mistakes) {
        this.cachedMistakes = mistakes;
        super.deliverResult(mistakes);
    }

    @Override
    public List<LessonSummaryRecord> loadInBackground() {
        return new ArrayList<>(DatabaseHolder.getInstance(getContext()).getPhraseDao().getPhrasesByLevel(lessonId));
    }

    @Override
    protected void onStartLoading() {
        // Reloads when the cache is missing or empty, so an empty result is queried again on every
        // start.
        if (cachedMistakes == null || cachedMistakes.isEmpty()) {
            forceLoad();
        }
    }
}
