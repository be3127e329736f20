/*
 * Checks that the app's Volley listeners send failures to the callback's onError: an HTTP 500 on
 * the levels request, and a successful login reply whose message is null. Recorder records only
 * the error branch, so each test's single assertion is that onError was called.
 */
package com.ralbenor.api;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ServerError;
import com.ralbenor.api.level.GetLevelsErrorListener;
import com.ralbenor.R;
import com.ralbenor.api.level.LevelResource;
import com.ralbenor.net.login.LoginResult;
import com.ralbenor.net.login.LoginSuccessListener;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiListenersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Records whether a listener reports an error to its callback. */
    private static class Recorder<T> implements ResponseCallback<T> {
        boolean failed;

        @Override
        public void onSuccess(T response) {
        }

        @Override
        public void onError() {
            failed = true;
        }
    }

    @Test
    public void volleyErrorReachesTheCallbackOnError() {
        Recorder<List<LevelResource>> callback = new Recorder<>();
        // Status 500 with a body, notModified false, 0 ms network time and no headers, wrapped in
        // a ServerError as Volley hands it over.
        NetworkResponse response = new NetworkResponse(500, "Error interno".getBytes(), false, 0, Collections.emptyList());

        new GetLevelsErrorListener(context, callback).onErrorResponse(new ServerError(response));

        assertTrue(callback.failed);
    }

    @Test
    public void aSuccessfulReplyWithoutAMessageObjectReachesTheCallbackOnError() throws Exception {
        Recorder<LoginResult> callback = new Recorder<>();

        new LoginSuccessListener(context, callback, R.string.login_invalid_user_password, R.string.login_error)
                .onResponse(new JSONObject("{\"status\": true, \"message\": null}"));

        assertTrue(callback.failed);
    }
}
