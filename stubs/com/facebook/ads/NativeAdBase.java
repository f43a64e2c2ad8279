package com.facebook.ads;

import android.view.View;

/** Stand-in for the Audience Network ad SDK (no ad service here): only what the app calls. */
public abstract class NativeAdBase implements Ad {
    NativeAdListener listener;

    public void destroy() {
        listener = null;
    }

    public enum NativeComponentTag {
        AD_ICON, AD_TITLE, AD_BODY, AD_SOCIAL_CONTEXT, AD_CALL_TO_ACTION;

        public static void tagView(View view, NativeComponentTag tag) {
            view.setTag(tag);
        }
    }
}
