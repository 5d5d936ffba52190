/*
 * Stand-in for Firebase Cloud Messaging's message (see FirebaseMessagingService): a bundle of data.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }
}
