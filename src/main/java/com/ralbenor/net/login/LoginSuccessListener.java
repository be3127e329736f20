/*
 * Parses a login reply into a LoginResult for the callback. onResponse delegates to parseResponse.
 * A false status, a missing usertoken, or a JsonObjectException caught in onResponse each end in
 * onError, so onSuccess is reached only after all three fields are read.
 */
package com.ralbenor.net.login;

import android.content.Context;

import com.ralbenor.api.JsonResponseParser;
import com.ralbenor.api.ResponseCallback;
import com.ralbenor.exception.JsonObjectException;

import org.json.JSONObject;

public class LoginSuccessListener extends JsonResponseParser {

    private ResponseCallback<LoginResult> callback;
    /**
     * Toast shown for the wrong-credentials reply, while defaultErrorCode goes to the superclass
     * instead.
     */
    private Integer errorCode;

    public LoginSuccessListener (Context context, ResponseCallback<LoginResult> callback, Integer errorCode, Integer defaultErrorCode) {
        super("LoginSuccessListener", context, defaultErrorCode);
        this.callback = callback;
        this.errorCode = errorCode;
    }

    private void parseResponse (JSONObject response) throws JsonObjectException {
        if (!getStatus(response)) {
            String message = getString(response, "message");
            // Exact match only: this text gets the errorCode toast and no error report, while any
            // other failure message is reported through reportError.
            if (message.equals("Error! Correo o constraseña incorrecta")) {
                showToast(errorCode);
            } else {
                String errorMessage = "The service failed with the following error message: " + message;
                reportError(errorMessage);
            }
            callback.onError();
            return;
        }
        JSONObject messageObject = getMessageObject(response);
        // Checked before reading, so a missing token is reported with its own message and then
        // ends in onError.
        if (!messageObject.has("usertoken")) {
            reportError("Failed to find the usertoken param from the successful response.");
            callback.onError();
            return;
        }
        String usertoken = getString(messageObject, "usertoken");
        String countryShortId = getString(messageObject, "countryShortId");
        Long registerId = getLong(messageObject, "registerId");
        LoginResult result = new LoginResult(usertoken, countryShortId, registerId);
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
