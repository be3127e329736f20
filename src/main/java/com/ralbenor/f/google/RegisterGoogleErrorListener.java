/*
 * Handles a failed Google-registration request. The base class processes the VolleyError with the
 * given errorMessage id, and the GoogleUserToken callback then receives onError.
 * handleErrorResponse runs first, so the base-class handling is finished before the caller reacts.
 */
package com.ralbenor.f.google;

import android.content.Context;

import com.android.volley.VolleyError;
import com.ralbenor.api.ResponseCallback;
import com.ralbenor.api.VolleyErrorListener;

public class RegisterGoogleErrorListener extends VolleyErrorListener {

    private ResponseCallback<GoogleUserToken> callback;

    /**
     * The flag RegisterErrorListener takes as showToast is fixed to false here.
     */
    public RegisterGoogleErrorListener(Context context, ResponseCallback<GoogleUserToken> callback, Integer errorMessage) {
        super("RegisterGoogleErrList", context, false, errorMessage);
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        handleErrorResponse(error);
        this.callback.onError();
    }

}
