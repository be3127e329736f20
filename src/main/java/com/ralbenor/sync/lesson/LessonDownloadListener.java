package com.ralbenor.sync.lesson;

import android.content.Context;
import android.util.Log;

import com.ralbenor.api.ResponseCallback;
import com.ralbenor.api.lesson.Lesson;
import com.ralbenor.sync.levels.LevelFailureTask;

import java.util.List;

/**
 * Class to process the data as soon as it has been downloaded (either successfully OR with an
 * error). Will update the database table with the new values.
 */
public class LessonDownloadListener implements ResponseCallback<List<Lesson>> {

    private Context context;
    private Long levelId;

    public LessonDownloadListener(final Context context, final Long levelId) {
        this.context = context;
        this.levelId = levelId;
    }

    @Override
    public void onSuccess(List<Lesson> lessons) {
        Log.i("GetLessonsEventListener", "LessonResponse data for the level '" + levelId + "' has been downloaded successfully.");
        // Both callbacks start an AsyncTask, so they must run on the main thread. On failure, the
        // whole level is handed to LevelFailureTask rather than individual lessons.
        new UpsertLessonsTask(context, levelId, lessons).execute();
    }

    @Override
    public void onError() {
        Log.e("GetLessonsEventListener", "LessonResource data for the level '" + levelId + "' failed to be downloaded.");
        new LevelFailureTask(context, levelId).execute();
    }

}
