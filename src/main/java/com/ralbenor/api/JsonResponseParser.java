/*
 * Base class for Volley listeners that receive JSON responses. Subclasses supply onResponse and
 * use the protected helpers to read values from it. getStatus, getBoolean, getLong and getString,
 * with their optional forms, read a value and turn a missing key, a JSON null or an unreadable
 * value into a JsonObjectException. getMessageArray and getMessageObject read the "message"
 * property. onJsonError and reportError log the problem, report an ApiException to Bugsnag and,
 * when a message resource id was given, show it as a toast.
 */
package com.ralbenor.api;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.bugsnag.android.Bugsnag;
import com.ralbenor.exception.ApiException;
import com.ralbenor.exception.JsonObjectException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonResponseParser implements Response.Listener<JSONObject> {

    /**
     * Used only to show toasts.
     */
    private Context context;

    /**
     * Log tag used by onJsonError and reportError.
     */
    private String tag;

    /**
     * Optional string resource shown to the user on errors. It is null when the two-argument
     * constructor is used, and then no error toast is shown.
     */
    private Integer messageResId;

    public JsonResponseParser(String tag, Context context) {
        this.tag = tag;
        this.context = context;
    }

    public JsonResponseParser(String tag, Context context, Integer messageResId) {
        this.tag = tag;
        this.context = context;
        this.messageResId = messageResId;
    }

    /**
     * Required read: delegates with optional set to false, so a missing or null value throws and
     * never returns null.
     */
    protected Boolean getBoolean(JSONObject data, String param) throws JsonObjectException {
        return getOptionalBoolean(data, param, false);
    }

    /**
     * Checks run in order: key absent, value is JSON null, then conversion. With optional true,
     * the first two cases return null instead of throwing.
     */
    protected Boolean getOptionalBoolean(JSONObject data, String param, boolean optional) throws JsonObjectException {

        if (!data.has(param)) {

            if (optional) {
                return null;
            }

            throw new JsonObjectException("Failed to find the " + param + " param from the successful response.");

        }

        // has() is true for a key whose value is JSON null, so this separate check is needed to
        // report it as undefined.
        if (data.isNull(param)) {

            if (optional) {
                return null;
            }

            throw new JsonObjectException("The property " + param + " came as undefined in the successful response.");

        }

        // org.json also accepts the strings "true" and "false" here. Any other value throws and is
        // rethrown without the original exception attached.
        try {
            return data.getBoolean(param);
        } catch (JSONException e) {
            throw new JsonObjectException("Failed to obtain the " + param + " param from the successful response.");
        }

    }

    /**
     * Required form of getOptionalLong. It throws on a missing or null value.
     */
    protected Long getLong(JSONObject data, String param) throws JsonObjectException {
        return getOptionalLong(data, param, false);
    }

    /**
     * Same three-step check as getOptionalBoolean. The final read lets org.json coerce numbers and
     * numeric strings to a long.
     */
    protected Long getOptionalLong(JSONObject data, String param, boolean optional) throws JsonObjectException {

        if (!data.has(param)) {

            if (optional) {
                return null;
            }

            throw new JsonObjectException("Failed to find the " + param + " param from the successful response.");

        }

        if (data.isNull(param)) {

            if (optional) {
                return null;
            }

            throw new JsonObjectException("The property " + param + " came as undefined in the successful response.");

        }

        try {
            return data.getLong(param);
        } catch (JSONException e) {
            throw new JsonObjectException("Failed to obtain the " + param + " param from the successful response.");
        }

    }

    /**
     * Fails with a JsonObjectException, keeping the cause, when "message" is missing or is not an
     * array.
     */
    protected JSONArray getMessageArray(JSONObject data) throws JsonObjectException {

        JSONArray messages;

        try {
            messages = data.getJSONArray("message");
        } catch (JSONException e) {
            throw new JsonObjectException("Failed to obtain the message array from the successful response.", e);
        }

        return messages;

    }

    /**
     * Companion to getMessageArray for responses whose "message" holds a single object.
     */
    protected JSONObject getMessageObject(JSONObject data) throws JsonObjectException {

        JSONObject message;

        try {
            // Throws if "message" is missing, null or not an object.
            message = data.getJSONObject("message");
        } catch (JSONException e) {
            throw new JsonObjectException("Failed to obtain the message property from the successful response.", e);
        }

        return message;

    }

    /**
     * Required form of getOptionalString. It throws on a missing or null value.
     */
    protected String getString(JSONObject data, String param) throws JsonObjectException {
        return getOptionalString(data, param, false);
    }

    protected String getOptionalString(JSONObject data, String param, boolean optional) throws JsonObjectException {

        if (!data.has(param)) {

            if (optional) {
                return null;
            }

            throw new JsonObjectException("Failed to find the " + param + " param from the successful response.");

        }

        if (data.isNull(param)) {

            if (optional) {
                return null;
            }

            throw new JsonObjectException("The property " + param + " came as undefined in the successful response.");

        }

        // Reached only for present, non-null values. org.json converts non-string values such as
        // numbers to their text form.
        try {
            return data.getString(param);
        } catch (JSONException e) {
            throw new JsonObjectException("Failed to obtain the " + param + " param from the successful response.");
        }
    }

    /**
     * Unlike the other readers, there is no optional form. A missing "status" key always throws.
     */
    protected boolean getStatus(JSONObject data) throws JsonObjectException {

        if (!data.has("status")) {
            throw new JsonObjectException("Failed to parse the response due to the status property not being present.");
        }

        boolean status;

        // A "status" that is JSON null passes the has() check and fails here, giving the second
        // error message.
        try {
            status = data.getBoolean("status");
        } catch (JSONException e) {
            throw new JsonObjectException("Failed to obtain the status property from the response.", e);
        }

        return status;

    }

    /**
     * Sends the JsonObjectException to Bugsnag wrapped in an ApiException, so the original
     * exception goes along as the cause.
     */
    protected void onJsonError(JsonObjectException error) {

        String message = error.getMessage();

        Log.e(tag, message, error);
        Bugsnag.notify(new ApiException(message, error));

        if(messageResId != null)
            Toast.makeText(context, messageResId, Toast.LENGTH_SHORT).show();

    }

    /**
     * Same reporting as onJsonError for problems that have no exception, so only the message text
     * reaches Bugsnag.
     */
    protected void reportError(String errorMessage) {
        Log.e(tag, errorMessage);
        Bugsnag.notify(new ApiException(errorMessage));
        if(messageResId != null)
            Toast.makeText(context, messageResId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows any string resource whatever messageResId is. A null id fails when it is unboxed to an
     * int.
     */
    protected void showToast(Integer id) {
        Toast.makeText(context, id, Toast.LENGTH_SHORT).show();
    }

}
