/*
 * Turns an incoming push payload into a system notification and, when a badge is given, a launcher
 * badge count. onReceive stores the context in ctx and reads message, title, badge and category
 * from the bundle; sendNotification then uses that ctx, so onReceive has to run first. Tapping the
 * notification opens Main when Globals has a group reference and Splash otherwise, carrying the
 * category as an extra.
 */
package com.prileren.connect;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.microsoft.windowsazure.notifications.NotificationsHandler;

import me.leolin.shortcutbadger.ShortcutBadger;

public class PushHandler extends NotificationsHandler {
	private static final int NOTIFICATION_ID = 1;
    private Context ctx;

    @Override
    public void onReceive(Context context, Bundle bundle) {
    	ctx = context;
        String nhMessage = bundle.getString("message");
        // The title falls back to "PrileRen". Missing badge and category stay null.
        String nhTitle  = bundle.containsKey("title") ? bundle.getString("title") : "PrileRen";
        String nhBadge = bundle.containsKey("badge") ? bundle.getString("badge") : null;

        String category = bundle.containsKey("category") ? bundle.getString("category") : null;

        sendNotification(nhMessage, nhTitle, nhBadge, category);
    }

    private void sendNotification(String msg, String title, String badge, String category) {
		// The random number serves as both the PendingIntent request code and the notification id,
		// so pushes normally appear as separate notifications with their own intents instead of
		// replacing the previous one.
		int randomNumber = Globals.getRandomNumber(0, 1000000000);
    	
    	Intent intent;
    	// A non-null group reference is taken to mean the app is ready; otherwise the tap goes
    	// through Splash.
    	boolean isInitialized = ((Globals)ctx.getApplicationContext()).getGroupRef() != null;
    	if (isInitialized)
    		intent = new Intent(ctx, Main.class);
    	else 
    		intent = new Intent(ctx, Splash.class);
    	
    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	
    	// nhLoaded marks the launch as coming from a notification; nhCategory is null when the
    	// payload had no category.
    	intent.putExtra("nhLoaded", true);
    	intent.putExtra("nhCategory", category);
    	
    	NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		PendingIntent contentIntent = PendingIntent.getActivity(ctx, randomNumber,
				intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

		String CHANNEL_ID = "PrileRen_Generic_Channel";
		CharSequence name = "AlignHT_Generic";
		int importance = NotificationManager.IMPORTANCE_HIGH;
		// Registering a channel id that already exists keeps the user's settings for it, so this
		// call on every push only makes sure the channel exists before notify.
		NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
		if (mNotificationManager != null) {
			mNotificationManager.createNotificationChannel(mChannel);
		}

		Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

    	NotificationCompat.Builder mBuilder =
            new NotificationCompat.Builder(ctx, CHANNEL_ID)
				.setSmallIcon(getNotificationIcon())
                .setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(title)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
				.setSound(notificationSound)
                .setContentText(msg);

		mBuilder.setColor(ContextCompat.getColor(ctx, R.color.PushNotificationColor));
		mBuilder.setContentIntent(contentIntent);
		Notification notify = mBuilder.build();
		notify.flags |= Notification.FLAG_AUTO_CANCEL;
		// Tapping the posted notification dismisses it.
		mBuilder.setAutoCancel(true);
		if (mNotificationManager != null) {
			mNotificationManager.notify(randomNumber, mBuilder.build());
		}

    	//set badge on launcher icon
    	if(badge != null) {
			try {
				ShortcutBadger.applyCount(ctx, Integer.parseInt(badge));
			} catch (Exception ex) {

			}
		}
    }
    
    private int getNotificationIcon() {
    	return R.drawable.notification_icon;
    }
    
}
