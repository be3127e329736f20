package com.google.firebase.g;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.firebase.events.Publisher;

import java.util.concurrent.atomic.AtomicBoolean;

public class a_2 {
    private final Context a_5;
    private final SharedPreferences b;
    private final AtomicBoolean c;

    private static Context a(Context context) {
        return Build.VERSION.SDK_INT >= 24 && !androidx.core.content.ContextCompat.isDeviceProtectedStorage(context)
                ? androidx.core.content.ContextCompat.createDeviceProtectedStorageContext(context) : context;
    }

    /**
     * The value is resolved in order: a stored preference first, then the manifest meta-data
     * entry, then true. An unknown package name or an absent key falls through to true.
     */
    private boolean c() {
        if (this.b.contains("firebase_data_collection_default_enabled")) {
            return this.b.getBoolean("firebase_data_collection_default_enabled", true);
        } else {
            try {
                PackageManager packageManager = a_5.getPackageManager();
                if (packageManager != null) {
                    ApplicationInfo appInfo = packageManager.getApplicationInfo(a_5.getPackageName(), PackageManager.GET_META_DATA);
                    if (appInfo != null && appInfo.metaData != null && appInfo.metaData.containsKey("firebase_data_collection_default_enabled")) {
                        return appInfo.metaData.getBoolean("firebase_data_collection_default_enabled");
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {

            }
            return true;
        }
    }


    public a_2(Context context, String persistenceKey, Publisher c) {
        this.a_5 = a(context);
        // Preferences come from the context as passed, not the one chosen by a(), and are keyed
        // per persistenceKey.
        this.b = context.getSharedPreferences("com.google.firebase.common.prefs:" + persistenceKey, 0);
        // The flag is resolved once here. Later preference or manifest changes are not seen by
        // this instance.
        this.c = new AtomicBoolean(this.c());
    }

    public boolean b() {
        return this.c.get();
    }
}
