/*
 * Stand-in for Firebase Cloud Messaging's service base class: only AndroidX builds of Firebase
 * messaging are served, which the support-library app can't take. Firebase itself calls these
 * callbacks on a device; here a test or run calls them.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
