/*
 * Handles a failed lessons request. The Volley error first goes to the inherited
 * handleErrorResponse, and then onError tells the caller's callback, so the caller gets no lesson
 * list for that request.
 */
package com.ralbenor.api.lesson;

import android.content.Context;

import com.android.volley.VolleyError;
import com.ralbenor.api.ResponseCallback;
import com.ralbenor.api.VolleyErrorListener;

import java.util.List;

public class GetLessonsErrorListener extends VolleyErrorListener {

    private ResponseCallback<List<Lesson>> callback;

    public GetLessonsErrorListener (Context context, ResponseCallback<List<Lesson>> callback) {
        super("GetLessonsErrorListener", context, false);
        this.callback = callback;
    }

    @Override
    public void onErrorResponse (VolleyError error) {
        handleErrorResponse(error);
        callback.onError();
    }
}
