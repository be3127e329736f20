/*
 * Handles a failed password-reset request. The tag, the showToast flag and the errorMessage value
 * go to the superclass, and onErrorResponse runs the inherited handleErrorResponse before calling
 * onError on the callback.
 */
package com.ralbenor.api.password;

import android.content.Context;

import com.android.volley.VolleyError;
import com.ralbenor.api.ResponseCallback;
import com.ralbenor.api.VolleyErrorListener;

public class ForgotPasswordErrorListener extends VolleyErrorListener {

    private ResponseCallback<Void> callback;

    public ForgotPasswordErrorListener (Context context, ResponseCallback<Void> callback, boolean showToast, Integer errorMessage) {
        super("ForgotPasswordErrorListener", context, showToast, errorMessage);
        this.callback = callback;
    }

    @Override
    public void onErrorResponse (VolleyError error) {
        handleErrorResponse(error);
        callback.onError();
    }
}
