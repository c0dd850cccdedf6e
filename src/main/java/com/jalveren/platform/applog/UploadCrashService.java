/*
 * A started service that runs one crash upload per start command and stops itself when the upload
 * reports back. The service is never bound.
 */
package com.jalveren.platform.applog;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.jalveren.platform.model.ResultBase;
import com.jalveren.platform.sdk.FYSDK;

/**
 * Uploads the crash log with TrackingDevice.trackingCrashAPI (which deletes it on success), then
 * stops.
 */
public class UploadCrashService extends Service {
    private static final String TAG = "pu_UploadCrashService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand: uploading crash log");
        TrackingDevice.trackingCrashAPI(this, new FYSDK.Callback() {
            @Override
            public void onResult(ResultBase result) {
                Log.i(TAG, "crash upload: " + result);
                // Calling stopSelf without a startId stops the service even if another start
                // arrived while this upload was running.
                stopSelf();
            }
        });
        // START_NOT_STICKY: if the process dies mid-upload, the system does not recreate the
        // service.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
