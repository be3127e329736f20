package com.ralbenor.f.country;

import android.content.Context;

import com.android.volley.VolleyError;
import com.ralbenor.api.ResponseCallback;
import com.ralbenor.api.VolleyErrorListener;

public class RegisterCountryErrorListener extends VolleyErrorListener {

    private ResponseCallback<Long> callback;

    public RegisterCountryErrorListener(Context context, ResponseCallback<Long> callback, boolean showToast, Integer errorMessage) {
        super("RegisterCountryErrList", context, showToast, errorMessage);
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
