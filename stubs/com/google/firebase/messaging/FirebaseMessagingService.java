/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (see README). The host starts
 * it with the push as the intent's extras; the intent is handled off the main thread, as the real
 * service does, and the service stops itself when it is done.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    handleIntent(intent);
                } finally {
                    stopSelf(startId);
                }
            }
        }).start();
        return START_NOT_STICKY;
    }

    /**
     * A push that still holds a notification payload ("gcm.notification.*" extras) is shown by the
     * host itself, which isn't here, and is not handed to onMessageReceived.
     */
    public void handleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                if (key.startsWith("gcm.notification.")) {
                    return;
                }
            }
        }
        onMessageReceived(new RemoteMessage(extras));
    }

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
