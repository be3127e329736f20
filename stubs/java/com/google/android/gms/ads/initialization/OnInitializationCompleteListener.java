package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the Google Mobile Ads SDK (play-services-ads is not served here): the callback of
 * MobileAds.initialize.
 */
public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus initializationStatus);
}
