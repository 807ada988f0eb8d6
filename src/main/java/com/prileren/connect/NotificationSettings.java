/*
 * Constants naming the notification hub, its listen connection string and the sender id used for
 * push registration.
 */
package com.prileren.connect;

class NotificationSettings {

	public static final String HubName = "YOUR_HUB_NAME";
	public static final String HubListenConnectionString = "Endpoint=sb://hub-namespace.example/;SharedAccessKeyName=DefaultListenSharedAccessSignature;SharedAccessKey=YOUR_SHARED_ACCESS_KEY";
	public static final String SenderId = "YOUR_SENDER_ID";
}
