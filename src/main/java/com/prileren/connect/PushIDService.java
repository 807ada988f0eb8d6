/*
 * Firebase messaging service that starts RegistrationIntentService whenever a new token is issued.
 * It also copies each received message's data map, key by key, into a Bundle and hands it to a new
 * PushHandler for display.
 */
package com.prileren.connect;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class PushIDService extends FirebaseMessagingService {

	@Override
	public void onNewToken(String token) {
		super.onNewToken(token);
		Intent intent = new Intent(this, RegistrationIntentService.class);
		startService(intent);
	}

	@Override
	public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        Bundle bundle = new Bundle();
        // Only the data payload is copied, so message, title, badge and category have to arrive as
        // data keys to reach PushHandler.
        for (Map.Entry<String, String> entry : message.getData().entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        new PushHandler().onReceive(this, bundle);
	}
}
