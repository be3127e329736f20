/*
 * Writes the byte array of a successful image download to the app-private file fileName and, only
 * after a successful write, runs the task it was built with.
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

public class DownloadJpgListener implements Response.Listener<byte[]> {

    private Context context;
    private MarkSyncedTask task;
    private String fileName;

    public DownloadJpgListener(Context context, MarkSyncedTask task, String fileName) {
        this.context = context;
        this.task = task;
        this.fileName = fileName;
    }

    @Override
    public void onResponse(byte[] response) {
        // Any existing file with this name is overwritten.
        try (FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            fos.write(response);
        } catch (IOException e) {
            String message = "The file " + fileName + " failed to be written.";
            Log.e("DownloadJpgListener", message, e);
            Bugsnag.notify(new ApiException(message, e));
            // Returning here keeps the task from running when the file could not be written, so
            // the task only follows a complete write.
            return;
        }
        Log.i("DownloadJpgListener", "The file " + fileName + " was downloaded successfully.");
        task.execute();
    }

}
