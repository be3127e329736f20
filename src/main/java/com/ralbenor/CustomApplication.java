/*
 * Sets up process-wide services when the application process starts. The Bugsnag error reporter is
 * initialised first from this context, then the Mobile Ads SDK, whose completion callback does
 * nothing.
 */
package com.ralbenor;

import android.app.Application;

import com.bugsnag.android.Bugsnag;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class CustomApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        Bugsnag.init(this);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
    }
}
