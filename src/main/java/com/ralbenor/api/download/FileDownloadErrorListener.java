/*
 * Logs a failed download with the file name it was given and the Volley error message; it neither
 * retries nor runs any follow-up task.
 */
package com.ralbenor.api.download;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class FileDownloadErrorListener implements Response.ErrorListener {

    private String fileName;

    public FileDownloadErrorListener(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("FileDownloadErrorListen", "The file " + fileName + " could not be downloaded: " + error.getMessage());
    }

}
