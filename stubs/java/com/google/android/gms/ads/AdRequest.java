package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (play-services-ads is not served here): an ad request,
 * with only the members the app calls.
 */
public final class AdRequest {

    private AdRequest() {
    }

    /**
     * Unlike the SDK's Builder, this one offers only build.
     */
    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
