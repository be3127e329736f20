package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the Google Mobile Ads SDK (play-services-ads is not served here): the status handed
 * to the initialization callback; the app reads nothing from it.
 */
public interface InitializationStatus {
}
