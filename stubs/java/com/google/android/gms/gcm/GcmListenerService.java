/*
 * Stand-in for Google Play services' GCM listener (not served by any registry): the host starts
 * this service with a push message's extras, and it hands them to onMessageReceived off the main
 * thread, as the real one does.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bundle extras = intent == null || intent.getExtras() == null ? new Bundle() : intent.getExtras();
                onMessageReceived(extras.getString("from"), extras);
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
