/*
 * Hosts two tab groups, each with its own in-memory stack of fragments, and shows the top of the
 * chosen stack in one content area. Fragments push screens through pushFragments; back first lets
 * the top fragment consume it, then pops the stack. A news or events category in the launching or
 * a new intent opens More and is kept until the user goes back. The activity also owns the share
 * item, the progress bar and the tab bar and action bar visibility, and it fetches global alerts
 * on creation.
 */
package com.prileren.connect;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Stack;

/**
 * The tab bar: "HomeTabGroup" (Home) and "MoreTabGroup" (More), each with its own stack of
 * fragments, plus the share item, the progress indicator and the global alerts.
 */
public class Main extends AppCompatActivity {

    /** Set when the selected groups changed: the next tab shown is rebuilt from its root. */
    public static boolean refreshGroupContent = false;

    /**
     * Bold variant of the body typeface, shared statically; null until a Main has been created.
     */
    public static Typeface headlineTypeface;

    private static final String HOME_TAB_GROUP = "HomeTabGroup";
    private static final String MORE_TAB_GROUP = "MoreTabGroup";

    /**
     * Keyed by tab group name; the last element of a stack is what that tab shows when it is
     * selected.
     */
    private final HashMap<String, Stack<Fragment>> stacks = new HashMap<String, Stack<Fragment>>();
    private String currentTab;
    private String notificationType = "";
    private boolean shareButtonVisible = false;
    private MenuItem.OnMenuItemClickListener shareButtonListener;
    private ProgressBar progressBar;
    private View layoutMainTabs;
    private Button btnTabHome;
    private Button btnTabMore;
    private AlertDialogManager alertDialog = new AlertDialogManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        headlineTypeface = Typeface.create(FontClass.Body(this), Typeface.BOLD);
        stacks.put(HOME_TAB_GROUP, new Stack<Fragment>());
        stacks.put(MORE_TAB_GROUP, new Stack<Fragment>());
        progressBar = findViewById(R.id.progressMain);
        layoutMainTabs = findViewById(R.id.layoutMainTabs);
        btnTabHome = findViewById(R.id.btnTabHome);
        btnTabMore = findViewById(R.id.btnTabMore);
        btnTabHome.setOnClickListener(v -> selectTab(HOME_TAB_GROUP));
        btnTabMore.setOnClickListener(v -> selectTab(MORE_TAB_GROUP));
        // readNotificationType also stores the category; a news or events category opens More
        // first instead of Home.
        selectTab(readNotificationType(getIntent()) ? MORE_TAB_GROUP : HOME_TAB_GROUP);
        checkGlobalAlerts();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // A fresh More root opens NewsEvents for a news or events notification.
        if (readNotificationType(intent)) {
            // Clearing forces selectTab to push a new root rather than show the old top again.
            stacks.get(MORE_TAB_GROUP).clear();
            selectTab(MORE_TAB_GROUP);
        }
    }

    /**
     * Takes the notification category of the intent; true for a news or events one.
     */
    private boolean readNotificationType(Intent intent) {
        String category = intent.getStringExtra("nhCategory");
        // Any category is stored, not only news or events; a missing extra becomes empty.
        notificationType = category == null ? "" : category;
        return notificationType.equalsIgnoreCase("news") || notificationType.equalsIgnoreCase("events");
    }

    public String getNotificationType() {
        return notificationType;
    }

    public Main getMainActivity() {
        return this;
    }

    private void selectTab(String tabGroup) {
        Stack<Fragment> stack = stacks.get(tabGroup);
        // The flag is consumed only when switching tabs: after the groups change in More, tapping
        // Home empties and rebuilds Home's stack, while reselecting More keeps its own stack.
        if (refreshGroupContent && !tabGroup.equals(currentTab)) {
            refreshGroupContent = false;
            stack.clear();
        }
        currentTab = tabGroup;
        btnTabHome.setSelected(tabGroup.equals(HOME_TAB_GROUP));
        btnTabMore.setSelected(tabGroup.equals(MORE_TAB_GROUP));
        // An empty stack gets Home or More pushed as its root, tagged with the tab group name;
        // otherwise the old top is shown again with no tag or animation.
        if (stack.isEmpty()) {
            pushFragments(tabGroup, tabGroup, tabGroup.equals(HOME_TAB_GROUP) ? new Home() : new More(), false, true);
        } else {
            showFragment(stack.lastElement(), null, false);
        }
    }

    public void pushFragments(String tabGroup, String tag, Fragment fragment, boolean shouldAnimate,
            boolean shouldAdd) {
        // With shouldAdd false the fragment is shown but not recorded, so back and reselecting the
        // tab both skip it.
        if (shouldAdd) {
            stacks.get(tabGroup).push(fragment);
        }
        showFragment(fragment, tag, shouldAnimate);
    }

    private void showFragment(Fragment fragment, String tag, boolean shouldAnimate) {
        // The share item belongs to the fragment shown; the new one turns it on again if it shares.
        setShareButtonVisible(false);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (shouldAnimate) {
            ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        ft.replace(R.id.layoutMainContent, fragment, tag);
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        Stack<Fragment> stack = stacks.get(currentTab);
        // Each selectTab leaves the current stack non-empty, so there is a top fragment to ask
        // first.
        Fragment top = stack.lastElement();
        if (top instanceof BaseFragment && ((BaseFragment) top).onBackPressed()) {
            return;
        }
        // Above the root, the top is popped and the one below is shown; at the root, back goes to
        // the activity's default handling.
        if (stack.size() > 1) {
            // The notification is handled once the user goes back, so More does not open it again.
            notificationType = "";
            stack.pop();
            showFragment(stack.lastElement(), null, false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // invalidateOptionsMenu rebuilds the menu, so the item picks up the current visibility and
        // listener fields.
        MenuItem share = menu.findItem(R.id.menuShare);
        share.setVisible(shareButtonVisible);
        share.setOnMenuItemClickListener(shareButtonListener);
        return true;
    }

    /**
     * Both setters store the value and request a rebuild; the item changes only once
     * onCreateOptionsMenu runs again.
     */
    public void setShareButtonVisible(boolean visible) {
        shareButtonVisible = visible;
        invalidateOptionsMenu();
    }

    public void setShareButtonOnClickListener(MenuItem.OnMenuItemClickListener listener) {
        shareButtonListener = listener;
        invalidateOptionsMenu();
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    public boolean isProgressShowing() {
        return progressBar.getVisibility() == View.VISIBLE;
    }

    public void hideTabs() {
        layoutMainTabs.setVisibility(View.GONE);
    }

    public void showTabs() {
        layoutMainTabs.setVisibility(View.VISIBLE);
    }

    public void hideActionBarAndNavigation() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // Immersive sticky mode hides the status and navigation bars; a swipe shows them briefly
        // without clearing the flags.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public void showActionBarAndNavigation() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /**
     * Shows each alert of the saved groups in a dialog: an item with Id, Title and Blurb.
     */
    public void checkGlobalAlerts() {
        // The request holds only the application context; the callback checks isFinishing before
        // it shows dialogs on this activity.
        APIRequest apiRequest = new APIRequest(new WeakReference<Context>(getApplicationContext()),
                new APIRequestInterface() {
                    @Override
                    public void apiResultPreExecute() {
                    }

                    @Override
                    public void apiResultCallback(APIResult result) {
                        NewsEventsData alerts = (NewsEventsData) result.getApiResultData();
                        // Failures and replies without alerts show nothing.
                        if (result.getApiResultCode() != 1 || alerts == null || isFinishing()) {
                            return;
                        }
                        // One cancelable dialog without an icon per alert; the Id list gives the
                        // count, and Title and Blurb are read at the same index.
                        for (int i = 0; i < alerts.getId().size(); i++) {
                            alertDialog.showAlertDialog(Main.this, alerts.getTitle().get(i),
                                    alerts.getBlurb().get(i), null, true);
                        }
                    }

                    @Override
                    public void apiResultPostExecute() {
                    }
                });
        apiRequest.setApiMethod("getGlobalAlerts");
        apiRequest.setApiHandler(new NewsEventsHandler());
        apiRequest.execute();
    }
}
