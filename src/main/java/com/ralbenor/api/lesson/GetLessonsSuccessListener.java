/*
 * Turns a successful lessons response for one level into a list of Lesson objects and hands it to
 * the callback. onResponse delegates to parseResponse. A false status, a JSONException inside the
 * loop, or a JsonObjectException from the inherited helpers each lead to onError, and onSuccess is
 * never called in those cases.
 */
package com.ralbenor.api.lesson;

import android.content.Context;

import com.ralbenor.api.JsonResponseParser;
import com.ralbenor.api.ResponseCallback;
import com.ralbenor.exception.JsonObjectException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLessonsSuccessListener extends JsonResponseParser {

    private ResponseCallback<List<Lesson>> callback;
    /**
     * Not read from the JSON: every Lesson built here gets this id, so the listener must be
     * created for the level that was actually requested.
     */
    private long levelId;

    public GetLessonsSuccessListener (Context context, long levelId, ResponseCallback<List<Lesson>> callback) {
        super("GetLessonsSuccessListener", context);
        this.levelId = levelId;
        this.callback = callback;
    }

    private void parseResponse (JSONObject response) throws JsonObjectException {
        if (!getStatus(response)) {
            String errorMessage = "The service failed with the following error message: " + getString(response, "message");
            reportError(errorMessage);
            callback.onError();
            return;
        }
        JSONArray messageArray = getMessageArray(response);
        List<Lesson> lessons = new ArrayList<>();
        try {
            // One bad element aborts the whole parse, so no partial list is delivered. An empty
            // array falls through to onSuccess with an empty list.
            for (int ii = 0; ii < messageArray.length(); ii++) {
                JSONObject messageObject = messageArray.getJSONObject(ii);
                long lessonId = messageObject.getLong("lection_id");
                long lessonOrder = messageObject.getLong("lection_order");
                String lessonShortId = messageObject.getString("lection_shortID");
                String lessonName = messageObject.getString("lection_name");
                // Only the integer 1 counts as unblocked, so 0 or any other number gives false.
                boolean lessonUnblocked = messageObject.getInt("assigned_level_lection_unblocked") == 1;
                int medalId = messageObject.getInt("assigned_level_lection_medal");
                Lesson lesson = new Lesson(lessonId, levelId, lessonOrder, lessonShortId, lessonName, lessonUnblocked, medalId);
                lessons.add(lesson);
            }
        } catch (JSONException e) {
            String errorMessage = "Failed to parse the array object from the successful response.";
            JsonObjectException exception = new JsonObjectException(errorMessage, e);
            onJsonError(exception);
            callback.onError();
            return;
        }
        callback.onSuccess(lessons);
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
