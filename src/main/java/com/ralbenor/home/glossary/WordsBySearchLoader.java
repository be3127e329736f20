/*
 * GlossaryFragment builds a new instance for each search through restartLoader, so the text and
 * language id stay fixed for the life of a loader.
 */
package com.ralbenor.home.glossary;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.AsyncTaskLoader;

import com.ralbenor.db.DatabaseHolder;
import com.ralbenor.db.entity.LessonSummaryRecord;

import java.util.List;

/**
 * Runs the search query off the main thread with searchText and signLanguageId, and keeps the
 * last delivered list.
 */
public class WordsBySearchLoader extends AsyncTaskLoader<List<LessonSummaryRecord>> {

    private String searchText;
    private Long signLanguageId;
    private List<LessonSummaryRecord> mwords;

    public WordsBySearchLoader(@NonNull Context context, String text, Long signLanguageId) {
        super(context);
        // Arrives with the percent wildcard already appended by GlossaryFragment whenever it is
        // non-empty.
        searchText = text;
        this.signLanguageId = signLanguageId;
    }

    @Override
    public void deliverResult(@Nullable List<LessonSummaryRecord> data) {
        mwords = data;
        super.deliverResult(data);
    }

    @Nullable
    @Override
    public List<LessonSummaryRecord> loadInBackground() {
        Context context = getContext();
        return DatabaseHolder.getInstance(context).getWordDao().searchWords(searchText, signLanguageId);
    }

    @Override
    protected void onStartLoading() {
        // Same rule as WordsByLessonLoader: the query runs again only while no non-empty list has
        // been delivered, so an empty search result is fetched anew on each start.
        if (mwords == null || mwords.isEmpty()) {
            forceLoad();
        }
    }
}
