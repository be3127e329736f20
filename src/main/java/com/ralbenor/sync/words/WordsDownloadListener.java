package com.ralbenor.sync.words;

import android.content.Context;
import android.util.Log;

import com.ralbenor.api.ResponseCallback;
import com.ralbenor.f.word.WordItem;
import com.ralbenor.sync.lesson.MarkLessonErrorTask;

import java.util.List;

/**
 * Used to update the word data retrieved from the server.
 */
public class WordsDownloadListener implements ResponseCallback<List<WordItem>> {
    private Context context;
    private Long lessonId;

    /**
     * Constructs a new instance of a type that implements <code>ResponseCallback</code>,
     * which is used to update the words retrieved from the server.
     *
     * @param context  The interface to global information about an application environment.
     * @param lessonId The unique lesson id of the list of words.
     */
    public WordsDownloadListener(Context context, Long lessonId) {
        this.context = context;
        this.lessonId = lessonId;
    }

    /**
     * A failed download marks the lesson as errored through a background task. No word rows are
     * written.
     */
    @Override
    public void onError() {
        Log.e("GetWordsEventListener", "WordResource data for the lesson '" + lessonId + "' failed to be downloaded.");
        MarkLessonErrorTask markLessonErrorTask = new MarkLessonErrorTask(context, lessonId);
        markLessonErrorTask.execute();
    }

    /**
     * The list is passed on unchanged. UpdateWordsTask reads its first entry to find the lesson,
     * so an empty list throws there.
     */
    @Override
    public void onSuccess(List<WordItem> data) {
        Log.i("GetWordsEventListener", "WordResource data for the lesson '" + lessonId + "' has been downloaded successfully.");
        UpdateWordsTask task = new UpdateWordsTask(context, data);
        task.execute();
    }
}
