/*
 * Works out once, at construction, whether data collection is on by default, and serves that
 * answer from isEnabled(). The constructor picks a device-protected storage context where the
 * platform has one and opens a preferences file named after the persistence key. It then calls
 * readDataCollectionDefaultEnabled(), which checks the stored preference before the manifest
 * meta-data. The answer is held in an AtomicBoolean, so every thread reads the same value.
 */
package com.google.firebase.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.firebase.events.Publisher;

import java.util.concurrent.atomic.AtomicBoolean;

public class DataCollectionFlag {
    private final Context directBootSafeContext;
    private final SharedPreferences sharedPreferences;
    private final AtomicBoolean dataCollectionDefaultEnabled;

    /**
     * From API 24 on, returns a device-protected storage context unless the given one already is
     * one; on older releases the context comes back unchanged.
     */
    private static Context directBootSafe(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !androidx.core.content.ContextCompat.isDeviceProtectedStorage(context)
                ? androidx.core.content.ContextCompat.createDeviceProtectedStorageContext(context) : context;
    }

    /**
     * The value is resolved in order: a stored preference first, then the manifest meta-data
     * entry, then true. An unknown package name or an absent key falls through to true.
     */
    private boolean readDataCollectionDefaultEnabled() {
        if (this.sharedPreferences.contains("firebase_data_collection_default_enabled")) {
            // If the value stored under this key is not a boolean, SharedPreferences throws
            // ClassCastException here.
            return this.sharedPreferences.getBoolean("firebase_data_collection_default_enabled", true);
        } else {
            try {
                PackageManager packageManager = directBootSafeContext.getPackageManager();
                if (packageManager != null) {
                    // GET_META_DATA is what fills in appInfo.metaData; without it the bundle is
                    // null and the lookup falls through to true.
                    ApplicationInfo appInfo = packageManager.getApplicationInfo(directBootSafeContext.getPackageName(), PackageManager.GET_META_DATA);
                    if (appInfo != null && appInfo.metaData != null && appInfo.metaData.containsKey("firebase_data_collection_default_enabled")) {
                        return appInfo.metaData.getBoolean("firebase_data_collection_default_enabled");
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {

            }
            return true;
        }
    }


    public DataCollectionFlag(Context context, String persistenceKey, Publisher publisher) {
        this.directBootSafeContext = directBootSafe(context);
        // Preferences come from the context as passed, not the one chosen by directBootSafe(), and
        // are keyed per persistenceKey.
        this.sharedPreferences = context.getSharedPreferences("com.google.firebase.common.prefs:" + persistenceKey, Context.MODE_PRIVATE);
        // The flag is resolved once here. Later preference or manifest changes are not seen by
        // this instance.
        this.dataCollectionDefaultEnabled = new AtomicBoolean(this.readDataCollectionDefaultEnabled());
    }

    public boolean isEnabled() {
        return this.dataCollectionDefaultEnabled.get();
    }
}
