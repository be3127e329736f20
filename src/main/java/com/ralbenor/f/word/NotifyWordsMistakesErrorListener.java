/*
 * Handles a failed word-mistakes notification. It runs the base handling on the VolleyError with
 * toasts off and no error message id, then sends onError to the Void callback.
 */
package com.ralbenor.f.word;

import android.content.Context;

import com.android.volley.VolleyError;
import com.ralbenor.api.ResponseCallback;
import com.ralbenor.api.VolleyErrorListener;

public class NotifyWordsMistakesErrorListener extends VolleyErrorListener {

    private ResponseCallback<Void> callback;

    public NotifyWordsMistakesErrorListener(Context context, ResponseCallback<Void> callback) {
        super("NtfyWrdsMstaksErrLstnr", context, false);
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        handleErrorResponse(error);
        this.callback.onError();
    }
}
