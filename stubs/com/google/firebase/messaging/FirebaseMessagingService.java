/*
 * Stand-in for the Firebase Cloud Messaging client's FirebaseMessagingService (not served here;
 * its token and delivery need Google's server). Whoever delivers a message or a new token calls
 * onMessageReceived or onNewToken on the service.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
