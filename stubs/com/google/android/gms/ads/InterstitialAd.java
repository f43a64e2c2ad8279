package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Stand-in for the Google Mobile Ads SDK (no ad service here): only what the app calls. */
public class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** The ad is ready later, on the main looper, as the network would answer. */
    public void loadAd(AdRequest request) {
        handler.postDelayed(() -> loaded = true, 500);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Uses the ad up; it closes at once, on the main looper. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(() -> {
            if (listener != null) {
                listener.onAdClosed();
            }
        });
    }
}
