package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Firebase Analytics (firebase-analytics is not served here): events are written to
 * the log instead of being sent. Only the members and constants the app uses.
 */
public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Only writes the event to the log at info level, unlike Firebase Analytics, which records it
     * for upload.
     */
    public void logEvent(String name, Bundle params) {
        Log.i("FirebaseAnalytics", "Event '" + name + "': " + params);
    }

    public static class Event {
        public static final String SEARCH = "search";
        public static final String SELECT_CONTENT = "select_content";
    }

    public static class Param {
        public static final String CONTENT_TYPE = "content_type";
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String SEARCH_TERM = "search_term";
    }
}
