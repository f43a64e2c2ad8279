package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Stand-in for the Audience Network ad SDK (no ad service here): only what the app calls. */
public class MediaView extends View {
    private MediaViewListener listener;

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(MediaViewListener listener) {
        this.listener = listener;
    }
}
