/*
 * Checks the reply to a word-mistakes notification and reports the outcome to a Void
 * ResponseCallback. A status-false reply is reported and ends in onError, and helper exceptions
 * are logged in onResponse before onError.
 */
package com.ralbenor.f.word;

import android.content.Context;

import com.ralbenor.api.JsonResponseParser;
import com.ralbenor.api.ResponseCallback;
import com.ralbenor.exception.JsonObjectException;

import org.json.JSONObject;

public class NotifyWordsMistakesSuccessListener extends JsonResponseParser {

    private ResponseCallback<Void> callback;

    public NotifyWordsMistakesSuccessListener(Context context, ResponseCallback<Void> callback) {
        super("NtfyWrdsMstksSccLstenr", context);
        this.callback = callback;
    }

    private void parseResponse(JSONObject jsonResponse) throws JsonObjectException {
        if (!getStatus(jsonResponse)) {
            String errorMessage = getString(jsonResponse, "message");
            reportError("The service failed with the following error message: " + errorMessage);
            callback.onError();
            return;
        }
        // A Void callback can only receive null, so onSuccess carries no data; the message body of
        // the reply is not read.
        callback.onSuccess(null);
    }

    @Override
    public void onResponse(JSONObject jsonResponse) {
        try {
            parseResponse(jsonResponse);

        } catch (JsonObjectException e) {
            onJsonError(e);
            callback.onError();
        }
    }
}
