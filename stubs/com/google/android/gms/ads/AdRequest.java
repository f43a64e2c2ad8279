package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK (no ad service here): only what the app calls. */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
