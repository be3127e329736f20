/*
 * Handles a failed levels request. The Volley error is first passed to the inherited
 * handleErrorResponse, and then onError tells the callback, so the caller receives no level list
 * for that request.
 */
package com.ralbenor.api.level;

import android.content.Context;

import com.android.volley.VolleyError;
import com.ralbenor.api.ResponseCallback;
import com.ralbenor.api.VolleyErrorListener;

import java.util.List;

public class GetLevelsErrorListener extends VolleyErrorListener {

    private ResponseCallback<List<LevelResource>> callback;

    public GetLevelsErrorListener (Context context, ResponseCallback<List<LevelResource>> callback) {
        super("GetLevelsErrorListener", context, false);
        this.callback = callback;
    }

    @Override
    public void onErrorResponse (VolleyError error) {
        handleErrorResponse(error);
        callback.onError();
    }
}
