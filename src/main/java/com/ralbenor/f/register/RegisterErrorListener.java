package com.ralbenor.f.register;

import android.content.Context;

import com.android.volley.VolleyError;
import com.ralbenor.api.ResponseCallback;
import com.ralbenor.api.VolleyErrorListener;

public class RegisterErrorListener extends VolleyErrorListener {

    private ResponseCallback<String> callback;

    public RegisterErrorListener(Context context, ResponseCallback<String> callback, boolean showToast, Integer errorMessage) {
        super("RegisterErrorListener", context, showToast, errorMessage);
        this.callback = callback;
    }

    /**
     * Lets the base class handle the error with the toast arguments given at construction, then
     * signals failure to the callback.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        handleErrorResponse(error);
        this.callback.onError();
    }
}
