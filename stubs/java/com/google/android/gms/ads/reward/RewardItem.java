package com.google.android.gms.ads.reward;

/**
 * Stand-in for the Google Mobile Ads SDK (play-services-ads is not served here): the reward handed
 * to onRewarded; the app reads nothing from it.
 */
public interface RewardItem {
}
