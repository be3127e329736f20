package com.ralbenor;

import android.app.Application;

import com.bugsnag.android.h;
import com.google.android.gms.ads.initialization.b_2;
import com.google.android.gms.ads.n;

public class CustomApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // This call is made before the ads call. The ads completion callback ignores the status it
        // receives.
        h.c(this);

        n.b(this, new b_2() {
            @Override
            public void a(com.google.android.gms.ads.initialization.a_2 initializationStatus) {
            }
        });
    }
}
