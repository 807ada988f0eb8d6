/*
 * Stand-in for com.microsoft.windowsazure.notifications.NotificationsHandler (not served here):
 * the app's handler of a received push message.
 */
package com.microsoft.windowsazure.notifications;

import android.content.Context;
import android.os.Bundle;

public class NotificationsHandler {

    public void onReceive(Context context, Bundle bundle) {
    }
}
