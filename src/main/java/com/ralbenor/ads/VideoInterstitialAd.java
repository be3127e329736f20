package com.ralbenor.ads;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ralbenor.R;

public class VideoInterstitialAd {
    private InterstitialAd ad;
    private VideoAdListener listener = null;

    /**
     * Loads one interstitial on construction, reloads it after each close, and reports closes to a
     * VideoAdListener. When show() finds nothing loaded, it logs and calls onAdClosed at once, so
     * callers treat "not shown" like "closed". The listener must be set before show() or any
     * close, since neither path checks it for null.
     */
    public VideoInterstitialAd(final Context context) {
        ad = new InterstitialAd(context);
        ad.setAdUnitId("YOUR_AD_UNIT_ID");
        ad.loadAd(new AdRequest.Builder().build());

        ad.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                // The next ad is requested before the listener runs, so a following show() may
                // find one ready.
                ad.loadAd(new AdRequest.Builder().build());
                listener.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdLoaded() {
                Log.d("AddTAGVIDEO", "IM LOADED");
            }


            @Override
            public void onAdOpened() {
                // Each time the ad opens, a long toast shows the interstitial_thank_you string.
                Toast.makeText(context, context.getResources().getString(R.string.interstitial_thank_you), Toast.LENGTH_LONG).show();
            }

        });
    }

    public void setListener(VideoAdListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (ad.isLoaded())
            ad.show();
        else {
            Log.d("AddTAG", "The interstitial wasn't loaded yet.");
            // Reporting a close here keeps the caller from waiting on an ad that never appeared.
            listener.onAdClosed(); //LLAMA AL LISTENER PORQUE EL AD NO SE LOAD BIEN.
        }
    }

    public interface VideoAdListener {
        void onAdClosed();
    }
}
