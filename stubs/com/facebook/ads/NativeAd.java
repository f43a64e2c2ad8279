/*
 * The texts are fixed and loadAd always succeeds 500 ms later, unlike the real SDK, which fetches
 * an ad over the network and can report failure through onError.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Audience Network ad SDK (no ad service here): only what the app calls. */
public class NativeAd extends NativeAdBase {
    private final List<View> clickables = new ArrayList<>();

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /** Answers later on the main looper, as the network would. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (listener != null) {
                listener.onAdLoaded(this);
            }
        }, 500);
    }

    public String getAdvertiserName() {
        return "Sample Advertiser";
    }

    public String getAdBodyText() {
        return "Sample ad text";
    }

    public String getAdSocialContext() {
        return "Sample social context";
    }

    public String getAdCallToAction() {
        return "Learn More";
    }

    public boolean hasCallToAction() {
        return true;
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView iconView, List<View> clickableViews) {
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked(this);
                }
            });
            clickables.add(clickable);
        }
    }

    public void unregisterView() {
        for (View clickable : clickables) {
            clickable.setOnClickListener(null);
        }
        clickables.clear();
    }
}
