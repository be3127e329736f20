/*
 * Reads the reply to a lesson-completion report into a LessonCompletionResult. onResponse
 * delegates to parseResponse. A false status is reported and turned into onError. A
 * JsonObjectException from any helper is caught in onResponse and also ends in onError, so
 * onSuccess is reached only when all four reads complete.
 */
package com.ralbenor.api.lesson;

import android.content.Context;

import com.ralbenor.api.JsonResponseParser;
import com.ralbenor.api.ResponseCallback;
import com.ralbenor.exception.JsonObjectException;

import org.json.JSONObject;

public class NotifyLessonCompletedSuccessListener extends JsonResponseParser {

    private ResponseCallback<LessonCompletionResult> callback;

    public NotifyLessonCompletedSuccessListener (Context context, ResponseCallback<LessonCompletionResult> callback) {
        super("NtfyLssnCmpltdScssLstnr", context);
        this.callback = callback;
    }

    private void parseResponse (JSONObject response) throws JsonObjectException {
        if (!getStatus(response)) {
            String errorMessage = "The service failed with the following error message: " + getString(response, "message");
            reportError(errorMessage);
            callback.onError();
            return;
        }
        JSONObject messageObject = getMessageObject(response);
        Boolean refresh = getBoolean(messageObject, "refresh");
        // The JSON keys differ from the field names: unblocked comes from unblocked_level and the
        // lesson id from lection_id.
        Boolean unblocked = getOptionalBoolean(messageObject, "unblocked_level", true);
        Long levelId = getOptionalLong(messageObject, "level_id", true);
        Long lessonId = getOptionalLong(messageObject, "lection_id", true);
        LessonCompletionResult result = new LessonCompletionResult(refresh, unblocked, levelId, lessonId);
        callback.onSuccess(result);
    }

    @Override
    public void onResponse (JSONObject response) {
        try {
            parseResponse(response);
        } catch (JsonObjectException e) {
            onJsonError(e);
            callback.onError();
        }
    }
}
