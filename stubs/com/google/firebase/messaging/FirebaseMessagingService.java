/*
 * STAND-IN for Firebase Cloud Messaging's service base class (push can't be had here). A plain
 * service: the messages and tokens a push service would deliver come only from the callers, e.g. tests.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Gives null here, where Firebase's service returns its own binder.
        return null;
    }
}
