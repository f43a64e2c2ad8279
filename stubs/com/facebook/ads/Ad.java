package com.facebook.ads;

/** Stand-in for the Audience Network ad SDK (no ad service here): only what the app calls. */
public interface Ad {
}
