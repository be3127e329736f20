/*
 * Saves the bytes of a successful download into the app's private file named by fileName, then
 * runs the given task; the task runs only when the write succeeds, and a failed write instead
 * reports the error to the log and Bugsnag.
 */
package com.ralbenor.api.download;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.bugsnag.android.Bugsnag;
import com.ralbenor.exception.ApiException;
import com.ralbenor.sync.mark.MarkSyncedTask;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a downloaded .3gp file into the device.
 */
public class Download3gpListener implements Response.Listener<byte[]> {

    private Context context;
    private MarkSyncedTask task;
    private String fileName;

    public Download3gpListener(Context context, MarkSyncedTask task, String fileName) {
        this.context = context;
        this.task = task;
        this.fileName = fileName;
    }

    @Override
    public void onResponse(byte[] response) {
        // MODE_PRIVATE replaces any existing file of that name, and the try block closes the
        // stream whether the write succeeds or fails.
        try (FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            fos.write(response);
        } catch (IOException e) {
            String message = "The file " + fileName + " failed to be written.";
            Log.e("Download3gpListener", message, e);
            Bugsnag.notify(new ApiException(message, e));
            return;
        }
        Log.i("Download3gpListener", "The file " + fileName + " was downloaded successfully.");
        task.execute();
    }

}
