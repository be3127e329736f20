/*
 * Handles a failed word-list request. It uses the base constructor without an error message id and
 * with toasts off, runs the base handling on the VolleyError, then sends onError to the callback.
 */
package com.ralbenor.f.word;

import android.content.Context;

import com.android.volley.VolleyError;
import com.ralbenor.api.ResponseCallback;
import com.ralbenor.api.VolleyErrorListener;

import java.util.List;

public class GetWordsErrorListener extends VolleyErrorListener {

    private ResponseCallback<List<WordItem>> callback;

    public GetWordsErrorListener(Context context, ResponseCallback<List<WordItem>> callback) {
        super("GetWordsErrorListener", context, false);
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        handleErrorResponse(error);
        this.callback.onError();
    }
}
