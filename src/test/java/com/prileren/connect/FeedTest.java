/*
 * Robolectric tests of the feed-driven screens: alerts of the saved groups at launch, the news and
 * events lists and their detail, group selection with its save, its offline and failure paths, the
 * network error screen's retry, and HomeHandler's XML parsing. Most tests save group references on
 * the shared Globals application, then launch Main through LaunchApp.startMain so the app reads
 * those groups while starting. Helpers drain the main looper after each step, because fragment
 * transactions, AsyncTask results and delayed posts take effect only then.
 */
package com.prileren.connect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    /**
     * The running application, from which the app reads its saved groups and its initialization
     * flag.
     */
    private final Globals globals = (Globals) RuntimeEnvironment.getApplication();
    private Main main;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Groups are saved before the launch because the alerts shown at start are those of the groups
     * saved at that moment.
     */
    private void start(int... groupRefs) throws Exception {
        globals.setGroupRef(groupRefs);
        main = (Main) LaunchApp.startMain(new Intent());
    }

    /**
     * Online means a connected Wi-Fi network; offline means no active network at all.
     */
    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) globals.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * Idles first so that a fragment change just requested has committed.
     */
    private Fragment shown() {
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.layoutMainContent);
    }

    /**
     * Walks More, then Settings, then Groups, idling after each click. The next button lives in
     * the fragment just pushed and exists only once that transaction commits. Returns the
     * container that holds one row per group.
     */
    private ViewGroup openGroups() {
        main.findViewById(R.id.btnTabMore).performClick();
        idle();
        main.findViewById(R.id.btnMoreSettings).performClick();
        idle();
        main.findViewById(R.id.btnSettingsGroups).performClick();
        idle();
        return main.findViewById(R.id.layoutGroupMainItemContainer);
    }

    /**
     * Titles of every dialog shown in this test, in the order shown; each dialog is cast to
     * AlertDialog.
     */
    private static List<String> alertTitles() {
        List<String> titles = new ArrayList<String>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            titles.add(shadowOf((AlertDialog) dialog).getTitle().toString());
        }
        return titles;
    }

    @Test
    public void alertsOfTheSavedGroupsShowAtStart() throws Exception {
        // Groups 1 and 3 give exactly these two alerts, in this order.
        start(1, 3);
        assertEquals(List.of("Snow day", "Road works"), alertTitles());
        assertEquals("The campus is closed today.", shadowOf((AlertDialog) ShadowDialog.getShownDialogs().get(0)).getMessage());
    }

    @Test
    public void newsListsTheSavedGroupsItemsAndATapOpensTheDetail() throws Exception {
        // Groups 1, 2 and 42 yield two news rows in this feed.
        start(1, 2, 42);
        Bundle args = new Bundle();
        args.putString("TabView", "NewsTabGroup");
        NewsEvents news = new NewsEvents();
        news.setArguments(args);
        main.pushFragments("MoreTabGroup", "News", news, false, true);
        idle();
        ListView list = main.findViewById(R.id.listNewsEvents);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Library hours", list.getAdapter().getItem(1));

        // The detail gets the tapped item's id, the list's TabView as its content type, the
        // description and the share URL; for news the action container stays hidden.
        shadowOf(list).performItemClick(1);
        Bundle detail = shown().getArguments();
        assertEquals("102", detail.getString("Id"));
        assertEquals("NewsTabGroup", detail.getString("ContentType"));
        assertEquals("The library opens at 8 AM from Monday.", detail.getString("Description"));
        assertEquals("https://company.example/news/102", detail.getString("ShareUrl"));
        assertEquals(View.GONE, main.findViewById(R.id.layoutViewActionContainer).getVisibility());
    }

    @Test
    public void eventsListIsEmptyWithoutSavedGroups() throws Exception {
        // There is no start call, so no groups are saved: there are no event rows and no alert.
        main = (Main) LaunchApp.startMain(new Intent());
        main.findViewById(R.id.btnTabMore).performClick();
        idle();
        main.findViewById(R.id.btnMoreEvents).performClick();
        idle();
        assertEquals(0, ((ListView) main.findViewById(R.id.listNewsEvents)).getAdapter().getCount());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void groupSelectionShowsTheGroupsAndBackSavesTheChoice() throws Exception {
        // Group 99 is not among the three rows, so only Students (group 2) starts switched on.
        // Back then saves group 1 alone, so the first row stands for group 1.
        start(2, 99);
        ViewGroup items = openGroups();
        assertEquals(3, items.getChildCount());
        CompoundButton staff = items.getChildAt(0).findViewById(R.id.swcGroupItem);
        CompoundButton students = items.getChildAt(1).findViewById(R.id.swcGroupItem);
        assertEquals("Students", ((TextView) items.getChildAt(1).findViewById(R.id.lblGroupItemName)).getText());
        assertFalse(staff.isChecked());
        assertTrue(students.isChecked());
        assertFalse(main.isProgressShowing());

        staff.setChecked(true);
        students.setChecked(false);
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("HomeTabGroup");
        // Back is what saves: it stores the checked groups, returns to Settings, starts
        // RegistrationIntentService and shows the new groups' alerts. Only Snow day appears,
        // because the launch with groups 2 and 99 showed none.
        main.onBackPressed();
        idle();
        assertArrayEquals(new int[] {1}, globals.getGroupRef());
        assertTrue(shown() instanceof Settings);
        assertEquals(RegistrationIntentService.class.getName(),
                shadowOf(globals).getNextStartedService().getComponent().getClassName());
        assertEquals(List.of("Snow day"), alertTitles());

        // Saving sets Main's static refreshGroupContent flag; the Home tab click clears it and
        // builds a new Home fragment.
        assertTrue(Main.refreshGroupContent);
        main.findViewById(R.id.btnTabHome).performClick();
        assertFalse(Main.refreshGroupContent);
        assertNotSame(home, shown());
        assertTrue(shown() instanceof Home);
    }

    @Test
    public void groupSelectionOfflineOpensNetworkErrorAfterASecondUnlessLeftFirst() throws Exception {
        start(1);
        setOnline(false);
        openGroups();
        assertNull(shadowOf(main).getNextStartedActivity());
        // NetworkError starts only after one second of looper time, not at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(NetworkError.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Offline, Splash would open NetworkError instead of Main, and the cast in start would
        // fail.
        setOnline(true);
        start(1);
        setOnline(false);
        openGroups();
        // Leaving within that second means no NetworkError start follows, and the saved groups
        // stay as they were.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(shown() instanceof Settings);
        assertArrayEquals(new int[] {1}, globals.getGroupRef());
    }

    @Test
    public void leavingGroupSelectionBeforeTheListLoadsKeepsTheSavedGroups() throws Exception {
        start(2);
        List<Runnable> requests = new ArrayList<Runnable>();
        // Queues the group list requests instead of running them, replacing the executor that
        // startMain set. They run only after back has left the screen. They must not pull the app
        // off Settings, leave progress showing or change group 2.
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        openGroups();
        main.onBackPressed();
        requests.forEach(Runnable::run);
        assertTrue(shown() instanceof Settings);
        assertFalse(main.isProgressShowing());
        assertArrayEquals(new int[] {2}, globals.getGroupRef());
    }

    @Test
    public void groupSelectionShowsTheGenericAlertWhenTheFeedFails() throws Exception {
        start(1);
        String url = System.getProperty(APIRequest.FEED_API_URL_PROPERTY);
        // A missing path makes the group request fail. System properties are JVM-wide and
        // LaunchApp sets this one only once, so the finally block restores it for later tests.
        System.setProperty(APIRequest.FEED_API_URL_PROPERTY, url.replace("smartsite-api", "missing"));
        try {
            openGroups();
        } finally {
            System.setProperty(APIRequest.FEED_API_URL_PROPERTY, url);
        }
        assertEquals(main.getString(R.string.error_unexpected_text),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void networkErrorRetryWaitsOfflineAndOpensMainOnline() throws Exception {
        // There is no network at launch, so Splash hands over to NetworkError.
        setOnline(false);
        Activity error = LaunchApp.startMain(new Intent());
        assertTrue(error instanceof NetworkError);
        View progress = error.findViewById(R.id.progressNetworkError);

        // Offline retry: after 1.5 s the progress indicator is hidden again and nothing starts.
        error.findViewById(R.id.btnNetworkError).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.INVISIBLE, progress.getVisibility());
        assertNull(shadowOf(error).getNextStartedActivity());

        setOnline(true);
        // Online, the progress indicator shows at once, and after the delay Splash opens while the
        // app is uninitialized; once the app is initialized, retry opens Main.
        error.findViewById(R.id.btnNetworkError).performClick();
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(Splash.class.getName(), shadowOf(error).getNextStartedActivity().getComponent().getClassName());

        globals.setIsInitialized(true);
        error.findViewById(R.id.btnNetworkError).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(Main.class.getName(), shadowOf(error).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeHandlerParsesEachItemWithTagsInAnyCase() throws Exception {
        HomeHandler handler = new HomeHandler();
        // Tag names match regardless of case, the unknown Other element is skipped, and each Item
        // appends one entry to each of HomeData's parallel lists, in document order.
        String xml = "<Root><Item><Label>News</Label><url>https://company.example/n</url><TARGET>_self</TARGET><Id>1</Id>"
                + "<Other>x</Other></Item><Item><Label>Map</Label><URL>https://company.example/m</URL><Target>_blank</Target>"
                + "<id>2</id></Item></Root>";
        SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")), handler);
        HomeData home = (HomeData) handler.getResultObject();
        assertEquals(List.of("News", "Map"), home.getLabel());
        assertEquals(List.of("https://company.example/n", "https://company.example/m"), home.getUrl());
        assertEquals(List.of("_self", "_blank"), home.getTarget());
        assertEquals(List.of("1", "2"), home.getId());
    }
}
