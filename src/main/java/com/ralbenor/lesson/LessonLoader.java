/*
 * Loads a level's lesson records through the lesson DAO on a background thread. It also keeps the
 * last list it delivered, so that starting again with a non-empty cached list does not force
 * another query.
 */
package com.ralbenor.lesson;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.ralbenor.db.DatabaseHolder;
import com.ralbenor.db.entity.LessonRecord;

import java.util.List;

public class LessonLoader extends AsyncTaskLoader<List<LessonRecord>> {

    private List<LessonRecord> cachedLessons;
    private Long levelId;

    public LessonLoader(Context context, Long levelId) {
        super(context);
        this.levelId = levelId;
    }

    @Override
    public void deliverResult(List<LessonRecord> data) {
        // The cache is stored before delivery so that onStartLoading sees the latest result.
        cachedLessons = data;
        super.deliverResult(data);
    }

    @Override
    public List<LessonRecord> loadInBackground() {
        return DatabaseHolder.getInstance(getContext()).getLessonDao()
                .getLessonsByLevel(levelId);
    }

    @Override
    protected void onStartLoading() {
        // A null cache or an empty one forces a query, so a level with no lessons is queried again
        // on every start.
        if (cachedLessons == null || cachedLessons.isEmpty()) {
            forceLoad();
        }
    }
}
