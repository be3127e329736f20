/*
 * Builds the list of LevelResource objects from a successful levels response and passes it to the
 * callback. onResponse calls parseResponse. A false status, a JSONException while reading any
 * array element, or a JsonObjectException from the inherited helpers each end in onError. Only a
 * fully parsed array reaches onSuccess.
 */
package com.ralbenor.api.level;

import android.content.Context;

import com.ralbenor.api.JsonResponseParser;
import com.ralbenor.api.ResponseCallback;
import com.ralbenor.exception.JsonObjectException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLevelsSuccessListener extends JsonResponseParser {

    private ResponseCallback<List<LevelResource>> callback;

    public GetLevelsSuccessListener (Context context, ResponseCallback<List<LevelResource>> callback) {
        super("GetLevelsSuccessListener", context);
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
        List<LevelResource> levels = new ArrayList<>();
        try {
            // Elements are read in array order, so the list keeps the server's order. The
            // level_order value is stored but not used to sort.
            for (int ii = 0; ii < messageArray.length(); ii++) {
                JSONObject messageObject = messageArray.getJSONObject(ii);
                long levelId = messageObject.getLong("level_id");
                long levelOrder = messageObject.getLong("level_order");
                String levelShortId = messageObject.getString("level_shortID");
                String levelName = messageObject.getString("level_name");
                // Both flags treat only the integer 1 as true, so 0 or 2 give false. A missing or
                // non-numeric key throws JSONException.
                boolean levelMasterLevel = messageObject.getInt("level_master_level") == 1;
                boolean levelUnblocked = messageObject.getInt("assigned_material_unblocked") == 1;
                LevelResource levelResource = new LevelResource(levelId, levelOrder, levelShortId, levelName, levelMasterLevel, levelUnblocked);
                levels.add(levelResource);
            }
        } catch (JSONException e) {
            String errorMessage = "Failed to parse the array object from the successful response.";
            JsonObjectException exception = new JsonObjectException(errorMessage, e);
            onJsonError(exception);
            callback.onError();
            return;
        }
        callback.onSuccess(levels);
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
