package com.prileren.connect;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import feed.FeedServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The app's start under Robolectric, its host (README: mvn -q test -Dtest=LaunchApp): starts the
 * feed stand-in, points the feed API URL at it, launches Splash as the launcher does, follows it
 * to Main and prints what Main shows. The tests start Main the same way through startMain.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    private static FeedServer feed;

    /**
     * Launches Splash with the given intent and, when it opens Main, Main with Splash's intent.
     * Returns the activity that Splash opened. AsyncTasks run at once; their results on idle().
     */
    static android.app.Activity startMain(Intent launch) throws Exception {
        if (feed == null) {
            feed = FeedServer.start();
            System.setProperty(APIRequest.FEED_API_URL_PROPERTY, feed.getUrl());
        }
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Splash splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        Class<? extends android.app.Activity> target = next.getComponent().getClassName().equals(Main.class.getName())
                ? Main.class : NetworkError.class;
        android.app.Activity activity = Robolectric.buildActivity(target, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void launch() throws Exception {
        android.app.Activity activity = startMain(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        System.out.println("Activity: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                System.out.println("Alert: " + shadowOf((AlertDialog) dialog).getTitle() + ": "
                        + shadowOf((AlertDialog) dialog).getMessage());
            }
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            System.out.println("Web page: " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println((view.isSelected() ? "Selected tab: " : "Text: ") + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
