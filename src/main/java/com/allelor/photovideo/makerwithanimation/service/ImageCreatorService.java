package com.allelor.photovideo.makerwithanimation.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Placeholder for the render service: the render work itself is not part of this code. */
public class ImageCreatorService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
