/*
 * Loads the word rows of one lesson from the database on a background thread and remembers the
 * last list it delivered. onStartLoading queries again only while that list is null or empty. A
 * start after a non-empty delivery therefore runs no new query, while a lesson with no words is
 * queried again on every start.
 */
package com.ralbenor.evaluate;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.ralbenor.db.DatabaseHolder;
import com.ralbenor.db.entity.LessonSummaryRecord;

import java.util.List;

public class LessonWordsLoader extends AsyncTaskLoader<List<LessonSummaryRecord>> {

    private List<LessonSummaryRecord> cachedWords;
    private Long lessonId;

    public LessonWordsLoader(Context context, Long lessonId) {
        super(context);
        this.lessonId = lessonId;
    }

    @Override
    public void deliverResult(List<LessonSummaryRecord> words) {
        this.cachedWords = words;
        super.deliverResult(words);
    }

    @Override
    public List<LessonSummaryRecord> loadInBackground() {
        return DatabaseHolder.getInstance(getContext()).getWordDao().findWordsByLessonId(lessonId);
    }

    @Override
    protected void onStartLoading() {
        if (cachedWords == null || cachedWords.isEmpty()) {
            forceLoad();
        }
    }
}
