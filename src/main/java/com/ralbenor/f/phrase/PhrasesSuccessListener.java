/*
 * Parses a phrase-list JSON reply into PhraseResource objects for a ResponseCallback. onResponse
 * calls parsePhrases, which stops with reportError and onError when getStatus is false. Otherwise
 * it reads the message array and builds one PhraseResource per element. Parsing problems also end
 * in onError: org.json JSONExceptions inside the loop are wrapped and logged there, and
 * JsonObjectExceptions from the helpers are logged by onResponse.
 */
package com.ralbenor.f.phrase;

import android.content.Context;

import com.ralbenor.api.JsonResponseParser;
import com.ralbenor.api.ResponseCallback;
import com.ralbenor.exception.JsonObjectException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhrasesSuccessListener extends JsonResponseParser {

    private long levelId;
    private ResponseCallback<List<PhraseResource>> callback;

    public PhrasesSuccessListener(Context context, long levelId, ResponseCallback<List<PhraseResource>> callback) {
        super("GetPhrasesSccssListener", context);
        this.levelId = levelId;
        this.callback = callback;
    }

    private void parsePhrases(JSONObject jsonResponse) throws JsonObjectException {
        if (!getStatus(jsonResponse)) {
            String errorMessage = getString(jsonResponse, "message");
            reportError("The service failed with the following error message: " + errorMessage);
            callback.onError();
            return;
        }
        // A status-false reply has already returned above, so the array is only read from a reply
        // whose status check passed.
        JSONArray jsonArray = getMessageArray(jsonResponse);

        // The list is handed over only after the whole loop finishes, so a bad element at any
        // index discards the items already built and the callback never sees a partial list.
        List<PhraseResource> phraseList = new ArrayList<>();
        try {
            // An empty array yields an empty list passed to onSuccess. Every item gets this
            // listener's levelId as its second argument.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // word_id goes through the base-class getLong helper, while the other four fields
                // use the org.json getters directly.
                Long wordId = getLong(jsonObject, "word_id");
                long wordOrder = jsonObject.getLong("word_order");
                String wordShortID = jsonObject.getString("word_shortID");
                String wordName = jsonObject.getString("word_name");
                String wordExtension = jsonObject.getString("word_extension");
                phraseList.add(new PhraseResource(wordId, levelId, wordOrder, wordShortID, wordName, wordExtension));
            }
        } catch (JSONException e) {
            onJsonError(new JsonObjectException("Failed to parse the array object from the successful response.", e));
            callback.onError();
            return;
        }

        callback.onSuccess(phraseList);
    }

    @Override
    public void onResponse(JSONObject jsonResponse) {
        try {
            parsePhrases(jsonResponse);

        } catch (JsonObjectException e) {
            onJsonError(e);
            callback.onError();
        }
    }
}
