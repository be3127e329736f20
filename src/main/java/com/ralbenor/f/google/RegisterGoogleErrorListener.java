package com.ralbenor.f.google;

import android.content.Context;

import com.android.volley.VolleyError;
import com.ralbenor.api.ResponseCallback;
import com.ralbenor.api.VolleyErrorListener;

public class RegisterGoogleErrorListener extends VolleyErrorListener {

    private ResponseCallback<GoogleUserToken> callback;

    /**
     * The flag RegisterErrorListener takes as showErrorDialog is fixed to false here.
     */
    public RegisterGoogleErrorListener(Context context, ResponseCallback<GoogleUserToken> callback, Integer requestNameToAppendInMessage) {
        super("RegisterGoogleErrList", context, false, requestNameToAppendInMessage);
        this.callback = callback;
    }

    /**
     * Base handling runs before the callback hears of the failure.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        handleErrorResponse(error);
        this.callback.onError();
    }

}
