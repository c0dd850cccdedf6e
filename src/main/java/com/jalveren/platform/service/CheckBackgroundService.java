/*
 * Runs as a started foreground service. Each start command builds a low-importance notification
 * labelled with the app's name and promotes the service with startForeground, and destroying the
 * service takes the notification down. onBind returns null, so it can only be started and stopped,
 * not bound.
 */
package com.jalveren.platform.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

/**
 * Keeps the game's process in the foreground while FYActivity lives: posts its notification with
 * startForeground on each start, and removes it when stopped.
 */
public class CheckBackgroundService extends Service {
    private static final String TAG = "pu_CheckBackgroundService";
    private static final String CHANNEL_ID = "fy_check_background";
    private static final int NOTIFICATION_ID = 20001;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification.Builder builder;
        // From Android O a notification needs a channel; creating the same id again on later
        // starts does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getApplicationInfo().loadLabel(getPackageManager()), NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        Notification notification = builder
                .setSmallIcon(android.R.drawable.stat_notify_sync)
                .setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
                .setContentText("正在运行")
                .build();
        // The fixed id means repeated starts replace the same notification instead of adding more.
        startForeground(NOTIFICATION_ID, notification);
        Log.i(TAG, "onStartCommand: foreground");
        // If the system kills the process, the service is not recreated until something starts it
        // again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Passing true also removes the notification.
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
