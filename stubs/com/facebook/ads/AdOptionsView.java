package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** Stand-in for the Audience Network ad SDK (no ad service here): only what the app calls. */
public class AdOptionsView extends View {
    public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout adLayout) {
        super(context);
    }

    public void setIconColor(int color) {
        setBackgroundColor(color);
    }
}
