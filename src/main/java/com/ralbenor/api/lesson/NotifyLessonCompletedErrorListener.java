/*
 * Handles a failed lesson-completion request. The Volley error goes first to the inherited
 * handleErrorResponse, and then onError tells the waiting callback, which receives no
 * LessonCompletionResult for that request.
 */
package com.ralbenor.api.lesson;

import android.content.Context;

import com.android.volley.VolleyError;
import com.ralbenor.api.ResponseCallback;
import com.ralbenor.api.VolleyErrorListener;

public class NotifyLessonCompletedErrorListener extends VolleyErrorListener {

    private ResponseCallback<LessonCompletionResult> callback;

    public NotifyLessonCompletedErrorListener (Context context, ResponseCallback<LessonCompletionResult> callback) {
        super("NtfyLssnCompldErrLstnr", context, false);
        this.callback = callback;
    }

    @Override
    public void onErrorResponse (VolleyError error) {
        handleErrorResponse(error);
        callback.onError();
    }
}
