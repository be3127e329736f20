package com.ralbenor.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bugsnag.android.Bugsnag;
import com.ralbenor.f.country.CountryItem;
import com.ralbenor.api.download.Download3gpListener;
import com.ralbenor.api.download.DownloadJpgListener;
import com.ralbenor.api.download.FileDownloadErrorListener;
import com.ralbenor.api.password.StringPair;
import com.ralbenor.f.google.GoogleAccount;
import com.ralbenor.api.lesson.LessonProgress;
import com.ralbenor.api.lesson.LessonSummary;
import com.ralbenor.api.level.Level;
import com.ralbenor.api.login.LoginRequest;
import com.ralbenor.f.phrase.PhraseItem;
import com.ralbenor.f.register.RegisterUserInfo;
import com.ralbenor.f.word.WordWithId;
import com.ralbenor.f.word.WordsResult;
import com.ralbenor.exception.DeviceException;
import com.ralbenor.model.UserProfile;
import com.ralbenor.sync.mark.MarkSyncedTask;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The set of HTTP API requests to be used in the application.
 */
public class ApiRequests {

    /**
     * Every JSON request in this class passes through here just before it is queued, so a policy
     * set here reaches all of them. Media downloads in the queue methods do not pass through it.
     */
    private static void applyRetryPolicy(JsonObjectRequest request) {
        // Leaves the request's default retry policy unchanged.
    }

    /**
     * Checks if the user credentials are correct within the access to the app.
     *
     * @param context  the Android context this operation is working
     * @param login    login model
     * @param handlers API request response handlers
     */
    public static void checkLogin(Context context, LoginRequest login, Response.Listener<JSONObject> handlers, Response.ErrorListener errorHandlers) {
        // Login sends flat top-level fields only, with no "message" object and no user token.
        Map<String, Object> params = new HashMap<>();
        params.put("device_id", login.getDeviceId());
        params.put("useremail", login.getUserEmail());
        params.put("userpass", login.getUserPass());
        params.put("language", login.getLanguage());

        // The map is copied into the body. Nested maps and lists become JSON objects and arrays,
        // and key order in the body carries no meaning.
        JSONObject parameters = new JSONObject(params);
        URI uri = URI.create("https://learnserver.example:3000/loginCheck/checkUser");
        JsonObjectRequest jsonRequest =
                new JsonObjectRequest(Request.Method.POST, uri.toString(), parameters, handlers, errorHandlers);
        applyRetryPolicy(jsonRequest);
        RequestQueue queue = CertificateConfig.getRequestQueue(context);
        // This only enqueues the request, so the method returns before any network work. The
        // outcome reaches handlers or errorHandlers later.
        queue.add(jsonRequest);
    }

    /**
     * Registers the Google user within the access to the app.
     *
     * @param context  the Android context this operation is working
     * @param google   the Google user
     * @param handlers API request response handlers
     */
    public static void registerGoogleUser(Context context, GoogleAccount google, Response.Listener<JSONObject> handlers, Response.ErrorListener errorHandlers) {
        Map<String, Object> params = new HashMap<>();
        // The payload is nested: account fields go under "message", and "language" stays at the
        // top level.
        Map<String, Object> message = new HashMap<>();

        message.put("device_id", google.getDeviceId());
        message.put("fullname", google.getFullName());
        message.put("email", google.getEmail());

        params.put("language", google.getLanguage());
        params.put("message", message);

        JSONObject parameters = new JSONObject(params);
        URI uri = URI.create("https://learnserver.example:3000/registerUsers/googleRegister");
        JsonObjectRequest jsonRequest =
                new JsonObjectRequest(Request.Method.POST, uri.toString(), parameters, handlers, errorHandlers);
        applyRetryPolicy(jsonRequest);
        RequestQueue queue = CertificateConfig.getRequestQueue(context);
        queue.add(jsonRequest);
    }

    /**
     * Registers the user within the access to the app.
     *
     * @param context  the Android context this operation is working
     * @param register the user registration
     * @param handlers API request response handlers
     */
    public static void registerUser(Context context, RegisterUserInfo register, Response.Listener<JSONObject> handlers, Response.ErrorListener errorHandlers) {
        Map<String, Object> params = new HashMap<>();
        // The shape matches the Google registration, with country and password keys added under
        // "message".
        Map<String, Object> message = new HashMap<>();

        message.put("device_id", register.getDeviceId());
        message.put("fullname", register.getFullName());
        message.put("borncountry", register.getBornCountry());
        message.put("email", register.getEmail());
        message.put("password", register.getPassword());

        params.put("language", register.getLanguage());
        params.put("message", message);

        JSONObject parameters = new JSONObject(params);
        URI uri = URI.create("https://learnserver.example:3000/registerUsers/register");
        JsonObjectRequest jsonRequest =
                new JsonObjectRequest(Request.Method.POST, uri.toString(), parameters, handlers, errorHandlers);
        applyRetryPolicy(jsonRequest);
        RequestQueue queue = CertificateConfig.getRequestQueue(context);
        queue.add(jsonRequest);
    }

    /**
     * Sends the progress of the finished lection to the API.
     *
     * @param context  the Android context this operation is working
     * @param progress the progress model to be sent
     * @param handlers API request response handlers
     */
    public static void sendLectionProgress(Context context, LessonProgress progress, Response.Listener<JSONObject> handlers, Response.ErrorListener errorHandlers) {
        Map<String, Object> params = new HashMap<>();
        // Authenticated calls share one envelope: language, device_id, usertoken and useremail at
        // the top, and endpoint-specific fields under "message".
        Map<String, Object> message = new HashMap<>();

        message.put("register_id", progress.getSignLanguageId());
        message.put("level_id", progress.getLevelId());
        message.put("lection_id", progress.getLessonId());
        message.put("performance", progress.getMedal());
        message.put("is_master_level", progress.isMasterLevel());

        params.put("language", progress.getLanguage());
        params.put("device_id", progress.getDeviceId());
        params.put("usertoken", progress.getUserToken());
        params.put("useremail", progress.getUserEmail());
        params.put("message", message);

        JSONObject parameters = new JSONObject(params);
        URI uri = URI.create("https://learnserver.example:3000/progress/levelLectionProgress");
        JsonObjectRequest jsonRequest =
                new JsonObjectRequest(Request.Method.POST, uri.toString(), parameters, handlers, errorHandlers);
        applyRetryPolicy(jsonRequest);
        RequestQueue queue = CertificateConfig.getRequestQueue(context);
        queue.add(jsonRequest);
    }

    /**
     * Refreshes the user country of residence reference.
     *
     * @param context  the Android context this operation is working
     * @param item     the country item
     * @param handlers API request response handlers
     */
    public static void registerCountry(Context context, CountryItem item, Response.Listener<JSONObject> handlers, Response.ErrorListener errorHandlers) {
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> message = new HashMap<>();

        // Keys such as "ci", "ri" and "li" are sent exactly as written, so renaming one changes
        // the request body.
        message.put("ci", item.getCountryId());

        params.put("language", item.getLanguage());
        params.put("device_id", item.getDeviceId());
        params.put("usertoken", item.getUserToken());
        params.put("useremail", item.getUserEmail());
        params.put("message", message);

        JSONObject parameters = new JSONObject(params);
        URI uri = URI.create("https://learnserver.example:3000/whichLanguage/userCountryRegistration");
        JsonObjectRequest jsonRequest =
                new JsonObjectRequest(Request.Method.POST, uri.toString(), parameters, handlers, errorHandlers);
        applyRetryPolicy(jsonRequest);
        RequestQueue queue = CertificateConfig.getRequestQueue(context);
        queue.add(jsonRequest);
    }

    /**
     * Sends to the API the words which were gotten wrong by the user.
     *
     * @param context the Android context this operation is working
     * @param mistakes the words mistakes model
     * @param handlers API request response handlers
     */
    public static void sendWrongWords(Context context, WordsResult mistakes,  Response.Listener<JSONObject> handlers, Response.ErrorListener errorHandlers) {
        // There is one entry per mistake, in the order getWords() yields them. An empty result
        // still sends an empty "wrongWords" array.
        List<Map<String, Object>> wrongWords = new ArrayList<>();
        for (WordsResult.WordMistake wordMistake : mistakes.getWords()) {
            Map<String, Object> wrongWord = new HashMap<>();
            wrongWord.put("word_id", wordMistake.getWordId());
            wrongWord.put("errors", wordMistake.getMistakeCount());
            wrongWords.add(wrongWord);
        }

        Map<String, Object> params = new HashMap<>();
        Map<String, Object> message = new HashMap<>();

        message.put("ri", mistakes.getSignLanguageId());
        message.put("wrongWords", wrongWords);

        params.put("language", mistakes.getLanguage());
        params.put("device_id", mistakes.getDeviceId());
        params.put("usertoken", mistakes.getUserToken());
        params.put("useremail", mistakes.getUserEmail());
        params.put("message", message);

        JSONObject parameters = new JSONObject(params);
        URI uri = URI.create("https://learnserver.example:3000/progress/wrongWords");
        JsonObjectRequest jsonRequest =
                new JsonObjectRequest(Request.Method.POST, uri.toString(), parameters, handlers, errorHandlers);
        applyRetryPolicy(jsonRequest);
        RequestQueue queue = CertificateConfig.getRequestQueue(context);
        queue.add(jsonRequest);
    }

    /**
     * Requests the master words of the item passed as parameter.
     *
     * @param context  the Android context this operation is working
     * @param item     the phrase item
     * @param handlers API request response handlers
     */
    public static void requestMasterWords(Context context, PhraseItem item, Response.Listener<JSONObject> handlers, Response.ErrorListener errorHandlers) {
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> message = new HashMap<>();

        message.put("li", item.getLevelId());

        params.put("language", item.getLanguage());
        params.put("device_id", item.getDeviceId());
        params.put("usertoken", item.getUserToken());
        params.put("useremail", item.getUserEmail());
        params.put("message", message);

        JSONObject parameters = new JSONObject(params);
        URI uri = URI.create("https://learnserver.example:3000/letsLearn/getMasterWords");
        JsonObjectRequest jsonRequest =
                new JsonObjectRequest(Request.Method.POST, uri.toString(), parameters, handlers, errorHandlers);
        applyRetryPolicy(jsonRequest);
        RequestQueue queue = CertificateConfig.getRequestQueue(context);
        queue.add(jsonRequest);
    }

    /**
     * Requests the levels of the context country reference.
     *
     * @param context  the Android context this operation is working
     * @param level     the level item
     * @param handlers API request response handlers
     */
    public static void requestLevels(Context context, Level level, Response.Listener<JSONObject> handlers, Response.ErrorListener errorHandlers) {
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> message = new HashMap<>();

        message.put("ri", level.getSignLanguageId());

        params.put("language", level.getLanguage());
        params.put("device_id", level.getDeviceId());
        params.put("usertoken", level.getUserToken());
        params.put("useremail", level.getUserEmail());
        params.put("message", message);

        JSONObject parameters = new JSONObject(params);
        URI uri = URI.create("https://learnserver.example:3000/letsLearn/getLevels");
        JsonObjectRequest jsonRequest =
                new JsonObjectRequest(Request.Method.POST, uri.toString(), parameters, handlers, errorHandlers);
        applyRetryPolicy(jsonRequest);
        RequestQueue queue = CertificateConfig.getRequestQueue(context);
        queue.add(jsonRequest);
    }

    /**
     * Requests the lections for the level selected by the user.
     *
     * @param context  the Android context this operation is working
     * @param lesson     the lesson item
     * @param handlers API request response handlers
     */
    public static void requestLections(Context context, LessonSummary lesson, Response.Listener<JSONObject> handlers, Response.ErrorListener errorHandlers) {
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> message = new HashMap<>();

        // Unlike the other lookups, this call sends two ids, "ri" and "li".
        message.put("ri", lesson.getSignLanguageId());
        message.put("li", lesson.getLevelId());

        params.put("language", lesson.getLanguage());
        params.put("device_id", lesson.getDeviceId());
        params.put("usertoken", lesson.getUserToken());
        params.put("useremail", lesson.getUserEmail());
        params.put("message", message);

        JSONObject parameters = new JSONObject(params);
        URI uri = URI.create("https://learnserver.example:3000/letsLearn/getLections");
        JsonObjectRequest jsonRequest =
                new JsonObjectRequest(Request.Method.POST, uri.toString(), parameters, handlers, errorHandlers);
        applyRetryPolicy(jsonRequest);
        RequestQueue queue = CertificateConfig.getRequestQueue(context);
        queue.add(jsonRequest);
    }

    /**
     * Requests the words for the lection selected by the user.
     *
     * @param context the Android context this operation is working
     * @param item    the word with id
     * @param handlers API request response handlers
     */
    public static void requestLectionWords(Context context, WordWithId item, Response.Listener<JSONObject> handlers, Response.ErrorListener errorHandlers) {
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> message = new HashMap<>();

        message.put("li", item.getLessonId());

        params.put("language", item.getLanguage());
        params.put("device_id", item.getDeviceId());
        params.put("usertoken", item.getUserToken());
        params.put("useremail", item.getUserEmail());
        params.put("message", message);

        JSONObject parameters = new JSONObject(params);
        URI uri = URI.create("https://learnserver.example:3000/letsLearn/getWordsLections");
        JsonObjectRequest jsonRequest =
                new JsonObjectRequest(Request.Method.POST, uri.toString(), parameters, handlers, errorHandlers);
        applyRetryPolicy(jsonRequest);
        RequestQueue queue = CertificateConfig.getRequestQueue(context);
        queue.add(jsonRequest);
    }

    /**
     * Sends a forgotten password request for the user email passed as parameter.
     *
     * @param context the Android context this operation is working
     * @param item    the language and user email pair
     * @param handlers API request response handlers
     */
    public static void requestForgotPassword(Context context, StringPair item, Response.Listener<JSONObject> handlers, Response.ErrorListener errorHandlers) {
        // Only language and email are sent, both at the top level, with no token or device id.
        Map<String, Object> params = new HashMap<>();

        params.put("language", item.getFirst());
        params.put("useremail", item.getSecond());

        JSONObject parameters = new JSONObject(params);
        URI uri = URI.create("https://learnserver.example:3000/forgotMy/forgotRegister");
        JsonObjectRequest jsonRequest =
                new JsonObjectRequest(Request.Method.POST, uri.toString(), parameters, handlers, errorHandlers);
        applyRetryPolicy(jsonRequest);
        RequestQueue queue = CertificateConfig.getRequestQueue(context);
        queue.add(jsonRequest);
    }

    /**
     * Queue the files to be downloaded.
     *
     * @param context       the Android context this operation is working
     * @param userResources the user files.
     */
    public static void queueMediaDownloads(Context context, List<UserProfile> userResources) {
        // One queue serves every entry, and each file becomes its own request, so one failed
        // download does not stop the others.
        RequestQueue queue = CertificateConfig.getRequestQueue(context);

        for (UserProfile userProfile : userResources) {
            Long id = userProfile.getId();
            String remoteName = userProfile.getRemotePath();
            String ext = userProfile.getExtension();
            String fileName = userProfile.getLocalFileName();

            // The task is built for every entry but runs only from a listener, after its file is
            // written. For an unsupported extension it never runs.
            MarkSyncedTask task = new MarkSyncedTask(context, true, id);
            Response.Listener<byte[]> mediaListener = null;
            // Matching is exact and case-sensitive, so ".JPG" or "jpg" goes to the else branch. A
            // null ext throws NullPointerException here, ending the loop and leaving later entries
            // unqueued.
            switch (ext) {
                case ".jpg":
                    mediaListener = new DownloadJpgListener(context, task, fileName);
                    break;
                case ".3gp":
                    mediaListener = new Download3gpListener(context, task, fileName);
                    break;
            }
            if (mediaListener != null) {
                // remoteName is appended without encoding. A character not allowed in a URI makes
                // URI.create throw IllegalArgumentException, which also ends the loop.
                URI uri = URI.create("https://learnserver.example/RESOURCES_PATH_ID/" + remoteName);
                // Download errors are only logged, and the sync task is not run for a failed file.
                Response.ErrorListener mediaErrorListener = new FileDownloadErrorListener(remoteName);

                ByteArrayRequest mediaDownloadRequest = new ByteArrayRequest(uri.toString(), mediaListener, mediaErrorListener);

                Log.i("LearnApp", "Queueing file download:" + remoteName + ".");
                queue.add(mediaDownloadRequest);
            } else {
                // Unsupported types are logged and reported, then skipped, and the loop moves on
                // to the next entry.
                String message = "No successListener configured to file extension: " + ext;
                Log.e("LearnApp", message);
                Bugsnag.notify(new DeviceException(message));
            }
        }
    }

    /**
     * Queue the files to be downloaded.
     *
     * @param context       the Android context this operation is working
     * @param userResources the user files.
     */
    public static void queueFileDownloads(Context context, List<UserProfile> userResources) {
        RequestQueue queue = CertificateConfig.getRequestQueue(context);

        for (UserProfile userProfile : userResources) {
            Long id = userProfile.getId();
            String remoteName = userProfile.getRemotePath();
            String ext = userProfile.getExtension();
            String fileName = userProfile.getLocalFileName();

            // The flow matches queueMediaDownloads, except for the element type and the false flag
            // passed to MarkSyncedTask.
            MarkSyncedTask task = new MarkSyncedTask(context, false, id);
            Response.Listener<byte[]> mediaListener = null;
            switch (ext) {
                case ".jpg":
                    mediaListener = new DownloadJpgListener(context, task, fileName);
                    break;
                case ".3gp":
                    mediaListener = new Download3gpListener(context, task, fileName);
                    break;
            }
            if (mediaListener != null) {
                URI uri = URI.create("https://learnserver.example/RESOURCES_PATH_ID/" + remoteName);
                Response.ErrorListener mediaErrorListener = new FileDownloadErrorListener(remoteName);

                ByteArrayRequest mediaDownloadRequest = new ByteArrayRequest(uri.toString(), mediaListener, mediaErrorListener);

                Log.i("LearnApp", "Queueing file download:" + remoteName + ".");
                queue.add(mediaDownloadRequest);
            } else {
                String message = "No successListener configured to file extension: " + ext;
                Log.e("LearnApp", message);
                Bugsnag.notify(new DeviceException(message));
            }
        }
    }

}
