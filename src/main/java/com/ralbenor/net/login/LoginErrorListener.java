/*
 * Handles a failed login request. The tag, the showToast flag and the errorMessage value go to the
 * superclass, and each Volley error runs handleErrorResponse before the callback's onError.
 */
package com.ralbenor.net.login;

import android.content.Context;

import com.android.volley.VolleyError;
import com.ralbenor.api.ResponseCallback;
import com.ralbenor.api.VolleyErrorListener;

public class LoginErrorListener extends VolleyErrorListener {

    private ResponseCallback<LoginResult> callback;

    public LoginErrorListener (Context context, ResponseCallback<LoginResult> callback, boolean showToast, Integer errorMessage) {
        super("LoginErrorListener", context, showToast, errorMessage);
        this.callback = callback;
    }

    @Override
    public void onErrorResponse (VolleyError error) {
        handleErrorResponse(error);
        callback.onError();
    }
}
