package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK (no ad service here): only what the app calls. */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
