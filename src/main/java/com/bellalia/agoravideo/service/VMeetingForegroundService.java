/*
 * Runs as a started service that posts a low-importance notification and enters the foreground
 * state, so the process keeps running while a meeting is on. Each start builds and posts the
 * notification again, and destroying the service removes it.
 */
package com.bellalia.agoravideo.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.bellalia.agoravideo.R;

/** Keeps the app in the foreground (a notification) while a meeting runs, so audio and camera go on. */
public class VMeetingForegroundService extends Service {
    private static final String CHANNEL = "vmeeting";
    private static final int ID = 0x7a11;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From Android O a notification needs a channel; creating one with an existing id does not
        // add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, getString(R.string.vmeeting_foreground_title), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL);
        } else {
            builder = new Notification.Builder(this);
        }
        Notification n = builder.setContentTitle(getString(R.string.vmeeting_foreground_title))
                .setSmallIcon(R.drawable.vmeeting_header_join).build();
        // Each start reuses the same fixed id, so the notification is replaced rather than added
        // again.
        startForeground(ID, n);
        // The system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service cannot be bound; it only runs when started.
        return null;
    }
}
