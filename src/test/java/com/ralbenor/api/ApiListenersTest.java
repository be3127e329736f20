package com.ralbenor.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ServerError;
import com.ralbenor.api.level.GetLevelsErrorListener;
import com.ralbenor.api.level.GetLevelsSuccessListener;
import com.ralbenor.api.level.LevelResource;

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

    /** Records what a listener hands to its callback. */
    private static class Recorder<T> implements ResponseCallback<T> {
        T result;
        boolean failed;

        @Override
        public void onSuccess(T response) {
            result = response;
        }

        @Override
        public void onError() {
            failed = true;
        }
    }

    @Test
    public void levelsReplyIsParsedIntoTheCallback() throws Exception {
        JSONObject reply = new JSONObject("{\"status\":true,\"message\":["
                + "{\"level_id\":3,\"level_order\":1,\"level_shortID\":\"00001\",\"level_name\":\"Saludos\","
                + "\"level_master_level\":0,\"assigned_material_unblocked\":1},"
                + "{\"level_id\":4,\"level_order\":2,\"level_shortID\":\"00004\",\"level_name\":\"Prueba\","
                + "\"level_master_level\":1,\"assigned_material_unblocked\":0}]}");
        Recorder<List<LevelResource>> callback = new Recorder<>();

        new GetLevelsSuccessListener(context, callback).onResponse(reply);

        assertFalse(callback.failed);
        assertEquals(2, callback.result.size());
        LevelResource first = callback.result.get(0);
        assertEquals(3, first.getId());
        assertEquals("00001", first.getName());
        assertEquals("Saludos", first.getKey());
        assertTrue(first.isUnlocked());
        assertFalse(first.isCompleted());
        assertTrue(callback.result.get(1).isCompleted());
        assertFalse(callback.result.get(1).isUnlocked());
    }

    @Test
    public void volleyErrorReachesTheCallbackOnError() {
        Recorder<List<LevelResource>> callback = new Recorder<>();
        NetworkResponse response = new NetworkResponse(500, "Error interno".getBytes(), false, 0, Collections.emptyList());

        new GetLevelsErrorListener(context, callback).onErrorResponse(new ServerError(response));

        assertTrue(callback.failed);
    }
}
