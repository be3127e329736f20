package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (play-services-ads is not served here): the callbacks of
 * an interstitial, each doing nothing unless overridden, as in the SDK.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
