/*
 * Loads a lesson's word records from the database off the main thread and keeps the last delivered
 * list. On later starts it queries the database again only when that cache is null or empty.
 */
package com.ralbenor.word;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.loader.content.AsyncTaskLoader;

import com.ralbenor.db.DatabaseHolder;
import com.ralbenor.db.entity.LessonSummaryRecord;

import java.util.List;

public class WordLoader extends AsyncTaskLoader<List<LessonSummaryRecord>> {

    private Long lessonId;
    private List<LessonSummaryRecord> cachedWords;

    public WordLoader(@NonNull Context context, Long lessonId) {
        super(context);
        this.lessonId = lessonId;
    }

    @Override
    public void deliverResult(List<LessonSummaryRecord> records) {
        // Caches the list before delivering it, so onStartLoading can check it on later starts.
        cachedWords = records;
        super.deliverResult(records);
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
