/*
 * Base class for Volley error listeners. Subclasses implement onErrorResponse and can call
 * handleErrorResponse. That method first checks connectivity: offline, it only logs and may show a
 * generic no-network toast. Otherwise it builds a message from the error type and any HTTP status
 * and body, then reportError logs it, sends it to Bugsnag and may show the configured toast.
 */
package com.ralbenor.api;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.bugsnag.android.Bugsnag;
import com.ralbenor.R;
import com.ralbenor.exception.ApiException;
import com.ralbenor.util.NetworkUtils;

public abstract class VolleyErrorListener implements Response.ErrorListener {

    private Context context;
    private String tag;
    /**
     * Controls only the no-network toast. The toast for other errors depends on messageResId
     * instead.
     */
    private boolean showToast;
    /**
     * Null when the three-argument constructor is used, and then reportError shows no toast.
     */
    private Integer messageResId;

    public VolleyErrorListener(String tag, Context context, boolean showToast) {
        this.tag = tag;
        this.context = context;
        this.showToast = showToast;
    }

    public VolleyErrorListener(String tag, Context context, boolean showToast, Integer messageResId) {
        this.tag = tag;
        this.context = context;
        this.showToast = showToast;
        this.messageResId = messageResId;
    }

    /**
     * Maps the error's class to a short label for the log message. Any type not listed, including
     * a plain VolleyError, becomes "Unknown".
     */
    private String describeError(VolleyError error) {

        // Order matters: Volley's ClientError extends ServerError and NoConnectionError extends
        // NetworkError, so each subclass is tested before its parent.
        if (error instanceof AuthFailureError) {
            return "AuthFailureError";
        } else if (error instanceof ClientError) {
            return "ClientError";
        } else if (error instanceof NoConnectionError) {
            return "NoConnectionError";
        } else if (error instanceof NetworkError) {
            return "NetworkError";
        } else if (error instanceof ParseError) {
            return "ParseError";
        } else if (error instanceof ServerError) {
            return "ServerError";
        } else if (error instanceof TimeoutError) {
            return "TimeoutError";
        } else {
            return "Unknown";
        }

    }

    private void reportError(String errorMessage) {
        Log.e(tag, errorMessage);
        // The tag is prefixed here and not in the log line, so Bugsnag reports can be told apart
        // by their source listener.
        Bugsnag.notify(new ApiException(tag + " - " + errorMessage));
        if(messageResId != null)
            Toast.makeText(context, messageResId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Offline failures return early, so they are logged but never sent to Bugsnag.
     */
    protected void handleErrorResponse(VolleyError error) {

        if (!NetworkUtils.isNetworkAvailable(context)) {

            Log.e(tag, "Volley request failed. No internet access.");
            if(showToast)
                Toast.makeText(context, context.getResources().getString(R.string.no_network_available), Toast.LENGTH_SHORT).show();

            return;

        }

        // Example: a 404 with body "x" gives "Volley - ClientError: Request failed with {'status':
        // '404', 'data': 'x'}."
        String errorMessage = "Volley - " + this.describeError(error);

        NetworkResponse networkResponse = error.networkResponse;

        if (networkResponse != null) {
            // The body bytes are decoded with the platform default charset.
            errorMessage += ": Request failed with {" +
                    "'status': '" + networkResponse.statusCode + "', " +
                    "'data': '" + new String(networkResponse.data) + "'" +
                    "}.";
        } else {
            errorMessage += ": Request failed without network response details.";
        }

        reportError(errorMessage);

    }
}
