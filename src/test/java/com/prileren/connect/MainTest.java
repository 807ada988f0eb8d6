/*
 * Robolectric tests of Main's navigation and web content: the Home web view's link, window,
 * progress, error and share handling, the More tab's buttons and back stack, and the launch from a
 * news notification. They also cover event detail's calendar insert and share, the contacts and
 * locations tabs with orientation changes, the path to group selection, and the Menu activity's
 * list. Every test gets a fresh Main launched through LaunchApp.startMain with an empty intent.
 * Helpers idle the main looper after each click so that pushed fragments commit before they are
 * inspected.
 */
package com.prileren.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    private Main main;

    /**
     * Runs before each test; a test that needs other launch extras replaces main with its own
     * launch.
     */
    @Before
    public void startMain() throws Exception {
        main = (Main) LaunchApp.startMain(new Intent());
    }

    private Fragment shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.layoutMainContent);
    }

    /**
     * Clicks, then idles so that the fragment change requested by the click has committed before
     * the next lookup.
     */
    private void click(int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the oldest activity intent that Main started off Robolectric's queue, so null means
     * nothing further was started.
     */
    private Intent nextStarted() {
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * A minimal main-frame GET request with a user gesture, enough for shouldOverrideUrlLoading to
     * read its URL.
     */
    private static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    /** A new window with no touched link opens nothing; a link that no app handles does nothing. */
    private void noLinkTargetOpensNothing(WebView wv) {
        // An unknown hit test with no extra gives no link to open, so onCreateWindow returns
        // false.
        shadowOf(wv).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
        assertFalse(shadowOf(wv).getWebChromeClient().onCreateWindow(wv, false, false, null));
        // With activity checking on, starting an intent that no app resolves throws. The client
        // returns true with nothing started, which shows it absorbs that failure; checking is
        // turned off again afterwards.
        shadowOf(main.getApplication()).checkActivities(true);
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, request("tel:123")));
        assertNull(nextStarted());
        shadowOf(main.getApplication()).checkActivities(false);
    }

    /** The share item as Main's options menu now makes it. */
    private RoboMenuItem shareItem() {
        // Idles, then builds a fresh menu so the item reflects Main's current state, such as the
        // page now loaded.
        shadowOf(Looper.getMainLooper()).idle();
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        return (RoboMenuItem) menu.findItem(R.id.menuShare);
    }

    @Test
    public void homeShowsTheFeedKeepsSiteLinksAndSharesThePageShown() {
        assertTrue(shown() instanceof Home);
        assertTrue(main.findViewById(R.id.btnTabHome).isSelected());
        WebView wv = main.findViewById(R.id.wvWebsite);
        assertEquals("https://appfeed.company.example/", shadowOf(wv).getLastLoadedUrl());

        WebViewClient client = shadowOf(wv).getWebViewClient();
        // Links on the site's own domain stay in the web view and return false. Any other host, or
        // a non-web scheme such as tel, goes to an outside activity with the URL as its data and
        // returns true.
        assertFalse(client.shouldOverrideUrlLoading(wv, request("https://www.company.example/a")));
        assertTrue(client.shouldOverrideUrlLoading(wv, request("https://elsewhere.example/b")));
        assertEquals("https://elsewhere.example/b", nextStarted().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(wv, request("tel:123")));
        assertEquals("tel:123", nextStarted().getDataString());

        // A new-window request over a touched anchor opens that anchor's URL outside and creates
        // no window.
        shadowOf(wv).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://new.example/"));
        assertFalse(shadowOf(wv).getWebChromeClient().onCreateWindow(wv, false, true, null));
        assertEquals("https://new.example/", nextStarted().getDataString());
        noLinkTargetOpensNothing(wv);

        View bar = main.findViewById(R.id.wvProgress);
        // The bar shows while a page loads and hides once progress reaches 100.
        shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 100);
        assertEquals(View.GONE, bar.getVisibility());

        client.onReceivedError(wv, -2, "host lookup", "https://www.company.example/a");
        assertEquals(main.getString(R.string.error_unexpected_text),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        wv.loadUrl("https://www.company.example/page");
        RoboMenuItem share = shareItem();
        assertTrue(share.isVisible());
        // Share starts a chooser whose wrapped send intent carries the URL now loaded as its text.
        share.click();
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://www.company.example/page", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void moreButtonsPushTheirScreensAndBackReturnsToMore() {
        click(R.id.btnTabMore);
        assertTrue(shown() instanceof More);
        assertFalse(shareItem().isVisible());
        // Parallel arrays hold each button, the screen it pushes and the TabView argument that
        // screen gets; Settings gets no arguments, hence null. Back must return to More after each
        // screen, and a final back with nothing pushed finishes Main.
        int[] buttons = {R.id.btnMoreLocations, R.id.btnMoreContacts, R.id.btnMoreEvents, R.id.btnMoreSettings};
        Class<?>[] screens = {ContactsLocations.class, ContactsLocations.class, NewsEvents.class, Settings.class};
        String[] tabViews = {"LocationsTabGroup", "ContactsTabGroup", "EventsTabGroup", null};
        for (int i = 0; i < buttons.length; i++) {
            click(buttons[i]);
            Fragment screen = shown();
            assertEquals(screens[i], screen.getClass());
            assertEquals(tabViews[i], screen.getArguments() == null ? null : screen.getArguments().getString("TabView"));
            main.onBackPressed();
            assertTrue(shown() instanceof More);
        }
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void newsNotificationOpensNewsInTheMoreTabOnce() throws Exception {
        // These are the extras a tapped news notification passes on: Main opens the More tab with
        // News pushed. After back, the stored notification type is empty, so News is not opened
        // again.
        main = (Main) LaunchApp.startMain(new Intent().putExtra("nhLoaded", true).putExtra("nhCategory", "news"));
        assertTrue(main.findViewById(R.id.btnTabMore).isSelected());
        assertEquals("NewsTabGroup", shown().getArguments().getString("TabView"));
        main.onBackPressed();
        assertTrue(shown() instanceof More);
        assertEquals("", main.getNotificationType());
    }

    @Test
    public void eventDetailAddsTheEventToTheCalendarAndSharesItsUrl() {
        ((Globals) main.getApplication()).setGroupRef(new int[] {2});
        click(R.id.btnTabMore);
        click(R.id.btnMoreEvents);
        ListView list = main.findViewById(R.id.listNewsEvents);
        shadowOf(list).performItemClick(0);
        Fragment detail = shown();
        assertTrue(detail instanceof NewsEventsDetail);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutViewActionContainer).getVisibility());

        click(R.id.btnNewsEventsAddToCalendar);
        Intent insert = nextStarted();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("Open day", insert.getStringExtra(CalendarContract.Events.TITLE));
        // The insert spans two hours: end minus begin is 2 × 3600 × 1000 = 7,200,000 ms.
        assertEquals(2 * 3600 * 1000L, insert.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0)
                - insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));

        WebView wv = main.findViewById(R.id.wvNewsEventsDetail);
        noLinkTargetOpensNothing(wv);
        // A finished page load sets the URL that share then sends.
        shadowOf(wv).getWebViewClient().onPageFinished(wv, "https://company.example/events/201");
        shareItem().click();
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://company.example/events/201", send.getStringExtra(Intent.EXTRA_TEXT));

        // The button reads the Date argument at click time; an unparsable date starts no intent
        // and shows the generic error as a toast.
        detail.getArguments().putString("Date", "soon");
        click(R.id.btnNewsEventsAddToCalendar);
        assertNull(nextStarted());
        assertEquals(main.getString(R.string.error_unexpected_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactsLocationsShowsWebContentPerTabLandscapeHidesTheBarsAndBackDestroysTheWebView() {
        click(R.id.btnTabMore);
        click(R.id.btnMoreContacts);
        Fragment screen = shown();
        Fragment content = screen.getChildFragmentManager().findFragmentById(R.id.layoutContactsLocationsContent);
        // The Contacts button puts a child fragment in the screen whose arguments select contacts
        // shown through displayWebView, in a TSGWebView with JavaScript enabled.
        assertEquals("contacts", content.getArguments().getString("CONTENT_TYPE"));
        assertEquals("displayWebView", content.getArguments().getString("API_METHOD"));
        assertTrue(content.getView() instanceof TSGWebView);
        assertTrue(((WebView) content.getView()).getSettings().getJavaScriptEnabled());

        // The Locations tab replaces that child with one for locations.
        click(R.id.btnTabLocations);
        content = screen.getChildFragmentManager().findFragmentById(R.id.layoutContactsLocationsContent);
        assertEquals("locations", content.getArguments().getString("CONTENT_TYPE"));

        Configuration config = new Configuration(main.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Landscape hides the tab bar and the action bar. Portrait brings both back, which is
        // checked after idling so that posted view changes have run.
        main.onConfigurationChanged(config);
        assertEquals(View.GONE, main.findViewById(R.id.layoutMainTabs).getVisibility());
        assertFalse(main.getSupportActionBar().isShowing());
        config.orientation = Configuration.ORIENTATION_PORTRAIT;
        main.onConfigurationChanged(config);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutMainTabs).getVisibility());
        assertTrue(main.getSupportActionBar().isShowing());

        WebView wv = (WebView) content.getView();
        noLinkTargetOpensNothing(wv);
        // Back from this screen destroys its web view as well as returning to More.
        main.onBackPressed();
        assertTrue(shadowOf(wv).wasDestroyCalled());
        assertTrue(shown() instanceof More);
    }

    @Test
    public void settingsOpensGroupSelection() {
        click(R.id.btnTabMore);
        click(R.id.btnMoreSettings);
        click(R.id.btnSettingsGroups);
        assertTrue(shown() instanceof GroupSelectFragment);
    }

    @Test
    public void menuListsItsEntriesAndIgnoresOnesWithNoClass() {
        // Menu is a separate list activity with five entries; tapping the first one starts
        // nothing.
        Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
        assertEquals(5, menu.getListAdapter().getCount());
        assertEquals("Status", menu.getListAdapter().getItem(0));
        shadowOf(menu.getListView()).performItemClick(0);
        assertNull(shadowOf(menu).getNextStartedActivity());
    }
}
