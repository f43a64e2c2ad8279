package com.facebook.ads;

/** Stand-in for the Audience Network ad SDK (no ad service here): only what the app calls. */
public interface NativeAdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);

    void onMediaDownloaded(Ad ad);
}
