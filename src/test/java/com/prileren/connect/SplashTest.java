/*
 * Robolectric tests of how the Splash activity routes at launch. When a network is present, it
 * marks the Globals application initialized, opens Main with the launching intent's notification
 * extras and finishes. When there is no active network, it opens NetworkError and leaves Globals
 * uninitialized. Each test runs the activity through setup and reads the intent it started from
 * Robolectric's shadow.
 */
package com.prileren.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void onlineInitializesAndOpensMainWithTheNotificationExtras() {
        // No network setup is needed here because Robolectric's default ConnectivityManager
        // reports an active network.
        Intent launch = new Intent().putExtra("nhLoaded", true).putExtra("nhCategory", "news");
        Splash splash = Robolectric.buildActivity(Splash.class, launch).setup().get();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("nhLoaded", false));
        assertEquals("news", next.getStringExtra("nhCategory"));
        assertTrue(((Globals) splash.getApplication()).getIsInitialized());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineOpensNetworkError() {
        Globals globals = (Globals) RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) globals.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This must run before the activity is built, because Splash chooses its route during
        // setup.
        shadowOf(cm).setActiveNetworkInfo(null);

        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(NetworkError.class.getName(), next.getComponent().getClassName());
        assertFalse(globals.getIsInitialized());
    }
}
