/*
 * Holds the services feed address as a static that callers may reassign, and reports whether the
 * device has a connected active network.
 */
package com.allelor.photovideo.makerwithanimation.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    /** The services feed; points at this machine unless set. */
    public static String serviceDataUrl = "http://localhost:8080/services.json";

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null info, which counts as offline.
        return info != null && info.isConnected();
    }
}
