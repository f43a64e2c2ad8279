/*
 * Process-wide state reachable through the static instance, which onCreate sets and getInstance
 * returns (null before onCreate). It holds the isEditMode and isPreviewMode flags, the device
 * image list that loadImages fills, and the current MediaData; init clears the media and both
 * flags.
 */
package com.allelor.photovideo.makerwithanimation.Acti;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

import model.MediaData;

public class MyApplication extends Application {
    public static boolean isEditMode;
    public static boolean isPreviewMode;
    private static MyApplication instance;
    private final ArrayList<Uri> images = new ArrayList<>();
    private MediaData mediaData;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for up to Integer.MAX_VALUE running services and returns true at the first whose
        // class name equals serviceClass's fully qualified name.
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public void init() {
        setMediaData(null);
        isEditMode = false;
        isPreviewMode = false;
    }

    public void loadImages() {
        // Clearing first makes each call replace the list rather than append to it; a null cursor
        // leaves it empty.
        images.clear();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media._ID}, null, null, null);
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            // Only _ID is projected, so column 0 holds it; an id of 42 gives the collection URI
            // with /42 appended.
            images.add(ContentUris.withAppendedId(uri, cursor.getLong(0)));
        }
        cursor.close();
    }

    public ArrayList<Uri> getImages() {
        // Returns the live list, which the next loadImages call refills.
        return images;
    }

    public void setMediaData(MediaData mediaData) {
        this.mediaData = mediaData;
    }
}
