/*
 * Fetches the words of one lesson, capped by wordLimit, through DatabaseHolder's word DAO on a
 * background thread, and caches the last delivered list.
 */
package com.ralbenor.home.glossary;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.AsyncTaskLoader;

import com.ralbenor.db.DatabaseHolder;
import com.ralbenor.db.entity.LessonSummaryRecord;

import java.util.List;

public class WordsByLessonLoader extends AsyncTaskLoader<List<LessonSummaryRecord>> {

    private Long lessonId;
    private int wordLimit;
    private List<LessonSummaryRecord> mwords;

    public WordsByLessonLoader(@NonNull Context context, Long lessonId, int wordLimit) {
        super(context);
        this.lessonId = lessonId;
        this.wordLimit = wordLimit;
    }

    @Override
    public void deliverResult(@Nullable List<LessonSummaryRecord> data) {
        // Caching here lets onStartLoading skip the query once a non-empty list has been
        // delivered.
        mwords = data;
        super.deliverResult(data);
    }

    @Nullable
    @Override
    public List<LessonSummaryRecord> loadInBackground() {
        Context context = getContext();
        return DatabaseHolder.getInstance(context).getWordDao().getWordsByLesson(lessonId, wordLimit);
    }

    @Override
    protected void onStartLoading() {
        // Reloads only when nothing is cached or the cached list is empty, so an empty result is
        // queried again on each start while a non-empty one is not refreshed.
        if (mwords == null || mwords.isEmpty()) {
            forceLoad();
        }
    }
}
