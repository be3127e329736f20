/*
 * Parses a user-registration JSON reply into the user token string for a ResponseCallback.
 * parseRegister checks getStatus, then requires a usertoken key in the message object and hands
 * its value to onSuccess. Any failure ends in onError, and JsonObjectExceptions from the helpers
 * are logged by onResponse first.
 */
package com.ralbenor.f.register;

import android.content.Context;

import com.ralbenor.api.JsonResponseParser;
import com.ralbenor.api.ResponseCallback;
import com.ralbenor.exception.JsonObjectException;

import org.json.JSONObject;

public class RegisterSuccessListener extends JsonResponseParser {

    private ResponseCallback<String> callback;
    /**
     * Toast resource for the user-exists case; errorCode goes to the base class instead.
     */
    private Integer messageResId;

    public RegisterSuccessListener(Context context, ResponseCallback<String> callback, Integer messageResId, Integer errorCode) {
        super("RegisterSuccessListener", context, errorCode);
        this.callback = callback;
        this.messageResId = messageResId;
    }

    private void parseRegister(JSONObject jsonResponse) throws JsonObjectException {
        if (!getStatus(jsonResponse)) {
            String errorMessage = getString(jsonResponse, "message");
            String userExistingMessage = "El usuario que está tratando de registrar ya existe";
            // Only an exact, case-sensitive match with userExistingMessage shows the messageResId
            // toast. Any other failure text goes to reportError instead, and both branches still
            // call onError.
            if (errorMessage.equals(userExistingMessage)) {
                showToast(messageResId);
            } else {
                reportError("The service failed with the following error message: " + errorMessage);
            }
            callback.onError();
            return;
        }
        JSONObject messageObject = getMessageObject(jsonResponse);
        if (!messageObject.has("usertoken")) {
            String errorMessage = "Failed to find the usertoken param from the successful response.";
            reportError(errorMessage);
            callback.onError();
            return;
        }
        String userToken = getString(messageObject, "usertoken");

        callback.onSuccess(userToken);
    }

    @Override
    public void onResponse(JSONObject jsonResponse) {
        try {
            parseRegister(jsonResponse);

        } catch (JsonObjectException e) {
            onJsonError(e);
            callback.onError();
        }
    }
}
