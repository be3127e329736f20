/*
 * Handles a failed phrase-list request. It uses the base constructor without an error message id
 * and with toasts off, runs the base handling on the VolleyError, then sends onError to the list
 * callback.
 */
package com.ralbenor.f.phrase;

import android.content.Context;

import com.android.volley.VolleyError;
import com.ralbenor.api.ResponseCallback;
import com.ralbenor.api.VolleyErrorListener;

import java.util.List;

public class PhrasesErrorListener extends VolleyErrorListener {

    private ResponseCallback<List<PhraseResource>> callback;

    public PhrasesErrorListener(Context context, ResponseCallback<List<PhraseResource>> callback) {
        super("GetPhrasesErrorListener", context, false);
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        handleErrorResponse(error);
        this.callback.onError();
    }
}
