/*
 * Stand-in for the notification hub client (not served here). It keeps each registration, the
 * device token and its tags, in the SharedPreferences file "NotificationHub-<hub name>", where a
 * run can read them: key the token, value the tags joined by commas. Registering a token again
 * replaces its tags, as the hub does.
 */
package com.microsoft.windowsazure.messaging;

import android.content.Context;

public class NotificationHub {

    private final Context context;
    private final String hubPath;

    public NotificationHub(String hubPath, String connectionString, Context context) {
        this.hubPath = hubPath;
        this.context = context;
    }

    public void register(String pnsHandle, String... tags) {
        if (pnsHandle == null || pnsHandle.isEmpty()) {
            throw new IllegalArgumentException("pnsHandle");
        }
        context.getSharedPreferences("NotificationHub-" + hubPath, Context.MODE_PRIVATE).edit()
                .putString(pnsHandle, String.join(",", tags)).commit();
    }
}
