/*
 * Runs on the IntentService worker thread when Globals asks to update notification tags. It
 * fetches the device's messaging token, turns each saved group ref into a tag and registers the
 * token with the notification hub under those tags.
 */
package com.prileren.connect;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.microsoft.windowsazure.messaging.NotificationHub;

/**
 * Registers the device token with the notification hub, one tag per saved group ref.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String token = FirebaseInstanceId.getInstance().getToken();
            Integer[] groupRefs = ((Globals) getApplicationContext()).getGroupRefAsIntArray();
            // Example: saved refs 4 and 17 give the tags "4" and "17"; with none saved the tag
            // array is empty.
            String[] tags = new String[groupRefs.length];
            for (int i = 0; i < groupRefs.length; i++) {
                tags[i] = String.valueOf(groupRefs[i]);
            }
            NotificationHub hub = new NotificationHub(NotificationSettings.HubName,
                    NotificationSettings.HubListenConnectionString, this);
            hub.register(token, tags);
        } catch (Exception e) {
            Log.e(TAG, "Registration with the notification hub failed", e);
        }
    }
}
