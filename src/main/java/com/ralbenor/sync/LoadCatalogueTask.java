package com.ralbenor.sync;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ralbenor.LocalDataStore;
import com.ralbenor.api.ApiRequests;
import com.ralbenor.api.level.GetLevelsErrorListener;
import com.ralbenor.api.level.GetLevelsSuccessListener;
import com.ralbenor.api.level.Level;
import com.ralbenor.model.User;
import com.ralbenor.util.NetworkUtils;
import com.ralbenor.sync.levels.LevelDownloadListener;
import com.ralbenor.util.TimeUtils;

import java.util.Date;

/**
 * Refreshes the level catalogue for the user's current sign language. Nothing is requested without
 * a network, and a language is refetched only once its last load has expired.
 */
public class LoadCatalogueTask extends AsyncTask<Void, Void, Void> {

    private Context context;

    public LoadCatalogueTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        // Nothing
    }

    @Override
    protected Void doInBackground(Void... none) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            LocalDataStore dataStore = new LocalDataStore(context);

            // Obtain basic data of the device
            String deviceId = dataStore.getDeviceId();

            // Obtain user data
            User user = dataStore.getSignedInUser();
            // Only RALBENOR and GOOGLE logins trigger a download; any other login type does
            // nothing. A signed-in user with a non-null login type is required, because a switch
            // on null throws.
            switch (user.getLoginType()) {
                case RALBENOR:
                case GOOGLE:
                    // Obtain request specific information
                    String token = user.getToken();
                    String email = user.getEmail();
                    Long signLanguageId = user.getCurrentLanguageId();

                    // Make the web service invocation - if so far we haven't done it
                    Date lastDataLoad = dataStore.getLastDataLoad(signLanguageId);
                    // A request is made when no load is recorded for this language id or the
                    // recorded one has expired. Each language id is tracked separately.
                    if (lastDataLoad == null || TimeUtils.isExpired(lastDataLoad)) {
                        Level reqData = new Level("ES", deviceId, token, email, signLanguageId);
                        LevelDownloadListener downloadListener = new LevelDownloadListener(context, signLanguageId);
                        GetLevelsSuccessListener successListener = new GetLevelsSuccessListener(context, downloadListener);
                        GetLevelsErrorListener errorListener = new GetLevelsErrorListener(context, downloadListener);
                        // The outcome reaches the download listener for this language through the
                        // success and error listeners.
                        ApiRequests.requestLevels(context, reqData, successListener, errorListener);
                    }
                    else {
                        Log.i("LoadCatalogueTask", "Database data is fresh enough.");
                    }
                    break;
            }
        } else {
            Log.i("LoadCatalogueTask", "No active network available, so the catalogue was not updated.");
        }

        return null;
    }

    @Override
    protected void onPostExecute(final Void none) {
        // Nothing
    }

}
