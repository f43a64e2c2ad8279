package com.facebook.ads;

/** Stand-in for the Audience Network ad SDK (no ad service here): only what the app calls. */
public interface MediaViewListener {
    void onVolumeChange(MediaView mediaView, float volume);

    void onPause(MediaView mediaView);

    void onPlay(MediaView mediaView);

    void onComplete(MediaView mediaView);

    void onEnterFullscreen(MediaView mediaView);

    void onFullscreenBackground(MediaView mediaView);

    void onFullscreenForeground(MediaView mediaView);

    void onExitFullscreen(MediaView mediaView);
}
