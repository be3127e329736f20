/*
 * Parses a Google-registration JSON reply into a GoogleUserToken for a ResponseCallback.
 * onResponse calls parseGoogleRegister, which rejects a status-false reply with reportError and
 * onError. It then requires a usertoken key in the message object and builds the token object from
 * it and two further fields. Every failure path ends in callback.onError, and a
 * JsonObjectException from the helpers is logged by onResponse before that call.
 */
package com.ralbenor.f.google;

import android.content.Context;

import com.ralbenor.api.JsonResponseParser;
import com.ralbenor.api.ResponseCallback;
import com.ralbenor.exception.JsonObjectException;

import org.json.JSONObject;

public class RegisterGoogleSuccessListener extends JsonResponseParser {

    private ResponseCallback<GoogleUserToken> callback;

    /**
     * The resource id is an int, so the base class always receives a non-null error toast.
     */
    public RegisterGoogleSuccessListener(Context context, ResponseCallback<GoogleUserToken> callback, int errorCode) {
        super("RegisterGoogleSuccList", context, errorCode);
        this.callback = callback;
    }

    private void parseGoogleRegister(JSONObject jsonResponse) throws JsonObjectException {
        if (!getStatus(jsonResponse)) {
            String errorMessage = getString(jsonResponse, "message");
            reportError("The service failed with the following error message: " + errorMessage);
            callback.onError();
            return;
        }
        JSONObject messageObject = getMessageObject(jsonResponse);
        // Unlike the status check, a missing usertoken is logged through onJsonError with a newly
        // built JsonObjectException instead of reportError, and the method returns without
        // throwing.
        if (!messageObject.has("usertoken")) {
            String errorMessage = "Failed to find the usertoken param from the successful response.";
            onJsonError(new JsonObjectException(errorMessage));
            callback.onError();
            return;
        }
        String userToken = getString(messageObject, "usertoken");
        // countryShortId and registerId are read with the optional getters and passed to
        // GoogleUserToken together with the token.
        String countryShortId = getOptionalString(messageObject, "countryShortId", true);
        Long registerId = getOptionalLong(messageObject, "registerId", true);
        GoogleUserToken googleToken = new GoogleUserToken(userToken, countryShortId, registerId);

        callback.onSuccess(googleToken);
    }

    @Override
    public void onResponse(JSONObject jsonResponse) {
        try {
            parseGoogleRegister(jsonResponse);

        } catch (JsonObjectException e) {
            onJsonError(e);
            callback.onError();
        }
    }
}
