/*
 * Turns a country-registration JSON reply into a Long register id for a ResponseCallback.
 * onResponse hands the reply to parseCountry, which checks getStatus first and then looks for a
 * register key inside the message object. Each failure is reported and ends in callback.onError,
 * while success passes the id to onSuccess. A JsonObjectException from the base-class helpers is
 * caught in onResponse, logged through onJsonError and also turned into onError.
 */
package com.ralbenor.f.country;

import android.content.Context;

import com.ralbenor.api.JsonResponseParser;
import com.ralbenor.api.ResponseCallback;
import com.ralbenor.exception.JsonObjectException;

import org.json.JSONObject;

public class RegisterCountrySuccessListener extends JsonResponseParser {

    private ResponseCallback<Long> callback;

    public RegisterCountrySuccessListener(Context context, ResponseCallback<Long> callback, Integer errorCode) {
        super("RegisterCountrySuccList", context, errorCode);
        this.callback = callback;
    }

    private void parseCountry(JSONObject jsonResponse) throws JsonObjectException {
        if (!getStatus(jsonResponse)) {
            String errorMessage = getString(jsonResponse, "message");
            reportError("The service failed with the following error message: " + errorMessage);
            callback.onError();
            return;
        }
        JSONObject messageObject = getMessageObject(jsonResponse);
        // The key is checked first so that a status-true reply without register gets its own error
        // text before any read is tried.
        if (!messageObject.has("register")) {
            String errorMessage = "Failed to find the register param from the successful response.";
            reportError(errorMessage);
            callback.onError();
            return;
        }
        Long registerId = getLong(messageObject, "register");

        callback.onSuccess(registerId);
    }

    @Override
    public void onResponse(JSONObject jsonResponse) {
        try {
            parseCountry(jsonResponse);

        } catch (JsonObjectException e) {
            onJsonError(e);
            callback.onError();
        }
    }
}
