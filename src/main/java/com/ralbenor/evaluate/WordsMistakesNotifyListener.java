/*
 * Callback for a words-mistakes report that only logs the outcome, success at info level and
 * failure at error level, with nothing retried or returned.
 */
package com.ralbenor.evaluate;

import android.util.Log;

import com.ralbenor.api.ResponseCallback;

public class WordsMistakesNotifyListener implements ResponseCallback<Void> {

    @Override
    public void onSuccess(Void response) {
        Log.i("NtfyWrdsMstksEvntLstnr", "Words mistakes notified successfully.");
    }

    @Override
    public void onError() {
        Log.e("NtfyWrdsMstksEvntLstnr", "Failed to notify words mistakes.");
    }
}
