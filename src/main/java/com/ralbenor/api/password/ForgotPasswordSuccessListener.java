/*
 * Interprets the password-reset reply and shows the matching toast. A true status goes straight to
 * onSuccess(null) with no toast. For a false status, the message text picks the outcome. Any
 * JsonObjectException is caught in onResponse and turned into onError.
 */
package com.ralbenor.api.password;

import android.content.Context;
import android.util.Log;

import com.ralbenor.api.JsonResponseParser;
import com.ralbenor.api.ResponseCallback;
import com.ralbenor.exception.JsonObjectException;

import org.json.JSONObject;

public class ForgotPasswordSuccessListener extends JsonResponseParser {

    private ResponseCallback<Void> callback;
    private Integer successCode;
    private Integer notExistCode;

    public ForgotPasswordSuccessListener (Context context, ResponseCallback<Void> callback, Integer successCode, Integer notExistCode, Integer errorCode) {
        // errorCode goes to the superclass, while successCode and notExistCode are kept here for
        // the two toasts this class shows itself.
        super("ForgotPasswordSuccList", context, errorCode);
        this.callback = callback;
        this.successCode = successCode;
        this.notExistCode = notExistCode;
    }

    private void parseResponse (JSONObject response) throws JsonObjectException {
        if (!getStatus(response)) {
            String message = getString(response, "message");
            // Matching is exact and case-sensitive. For example, the already-sent text is logged,
            // shows successCode and then reaches onSuccess. "Correo no existente" shows
            // notExistCode and calls onError. Any other text is reported and calls onError.
            if (!message.equals("Un correo ya fue enviado al correo ingresado")) {
                if (message.equals("Correo no existente")) {
                    showToast(notExistCode);
                } else {
                    String errorMessage = "The service failed with the following error message: " + message;
                    reportError(errorMessage);
                }
                callback.onError();
                return;
            }
            // A mail that was already sent counts as success
            Log.i("ForgotPasswordSuccList", message);
            showToast(successCode);
        }
        callback.onSuccess(null);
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
