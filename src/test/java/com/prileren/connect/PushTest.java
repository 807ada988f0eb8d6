/*
 * Drives PushIDService the way the system would, one call at a time. A message becomes a
 * notification whose tap opens Splash or Main, and a numeric badge is broadcast to the home
 * launcher. A token or group change starts RegistrationIntentService, which stores the
 * registration tagged with the saved groups.
 */
package com.prileren.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import androidx.core.content.ContextCompat;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Globals globals = (Globals) RuntimeEnvironment.getApplication();
    /**
     * Created once per test, since JUnit makes a new instance for each test method.
     */
    private final PushIDService pushIDService = Robolectric.buildService(PushIDService.class).create().get();

    /**
     * Clears earlier notifications so that index 0 is the one this message posted; if the message
     * posts none, get(0) throws.
     */
    private Notification receive(Map<String, String> data) {
        NotificationManager manager = (NotificationManager) globals.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        pushIDService.onMessageReceived(new RemoteMessage(data));
        return shadowOf(manager).getAllNotifications().get(0);
    }

    /**
     * The intent stored in the notification's content PendingIntent, that is, what a tap launches.
     */
    private static Intent tapIntent(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /** Runs the RegistrationIntentService that was started, as the system would; returns the hub's registrations. */
    private Map<String, ?> runRegistration() {
        // Asserts that the registration service was queued, then runs its work directly on the
        // test thread. The hub's shared preferences then map the token to its comma-separated
        // group tags.
        Intent intent = shadowOf(globals).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildIntentService(RegistrationIntentService.class, intent).create().get().onHandleIntent(intent);
        return globals.getSharedPreferences("NotificationHub-" + NotificationSettings.HubName, 0).getAll();
    }

    @Test
    public void messageBecomesANotificationWhoseTapOpensSplashOrMain() {
        // With no saved groups, a tap opens Splash flagged with nhLoaded and the message category.
        Notification first = receive(Map.of("message", "Doors open at nine.", "title", "Open day", "category", "events"));
        assertEquals("Open day", first.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Doors open at nine.", first.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(ContextCompat.getColor(globals, R.color.PushNotificationColor), first.color);
        assertEquals(R.drawable.notification_icon, first.getSmallIcon().getResId());
        Intent tap = tapIntent(first);
        assertEquals(Splash.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("nhLoaded", false));
        assertEquals("events", tap.getStringExtra("nhCategory"));

        // Once a group is saved, a tap opens Main directly, and a message with no title gets the
        // app's default title.
        globals.setGroupRef(new int[] {1});
        Notification second = receive(Map.of("message", "Hello"));
        assertEquals("PrileRen", second.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(Main.class.getName(), tapIntent(second).getComponent().getClassName());
    }

    @Test
    public void numericBadgeSetsTheLauncherCountAndOtherBadgesAreIgnored() {
        // Registers a home launcher and a receiver of that launcher for BADGE_COUNT_UPDATE, so
        // that badge counts have a target.
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.example.launcher";
        home.activityInfo.name = "com.example.launcher.Home";
        shadowOf(globals.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        ComponentName launcher = new ComponentName("com.example.launcher", "com.example.launcher.Badges");
        shadowOf(globals.getPackageManager()).addReceiverIfNotPresent(launcher);
        shadowOf(globals.getPackageManager()).addIntentFilterForReceiver(launcher, new IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"));

        // Badge 2 parses as a number and is broadcast as badge_count; "many" does not parse, so
        // exactly one broadcast results.
        receive(Map.of("message", "Two new items", "badge", "2"));
        receive(Map.of("message", "No count", "badge", "many"));
        List<Intent> broadcasts = shadowOf(globals).getBroadcastIntents();
        assertEquals(1, broadcasts.size());
        assertEquals(2, broadcasts.get(0).getIntExtra("badge_count", -1));
    }

    @Test
    public void newTokenAndGroupChangeRegisterTheTokenWithOneTagPerGroup() {
        // Groups 1 and 2 become the tag string 1,2 under the instance token. After a switch to
        // group 3, the registration holds 3 alone.
        String token = FirebaseInstanceId.getInstance().getToken();
        globals.setGroupRef(new int[] {1, 2});
        pushIDService.onNewToken("new-token");
        assertEquals(Map.of(token, "1,2"), runRegistration());

        globals.setGroupRef(new int[] {3});
        globals.updateGroupRefNotificationTags();
        assertEquals(Map.of(token, "3"), runRegistration());
    }
}
