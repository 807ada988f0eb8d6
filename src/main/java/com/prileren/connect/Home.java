/*
 * Shows a fixed web feed in a WebView with a progress bar and turns on the host activity's share
 * button, which sends the page's current address as plain text through a chooser. Each resume
 * returns the user to Splash if the application is not initialized.
 */
package com.prileren.connect;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class Home extends BaseFragment {

    private Globals globals;

    private AlertDialogManager alertDialog = new AlertDialogManager();

    private WebView wvWebsite;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.website, container, false);
        ViewGroup scrollViewContent = view.findViewById(R.id.layoutWebSiteContainer);
        // The body font is applied to everything under the container before the WebView is set up.
        Globals.applyCustomFont(scrollViewContent, FontClass.Body(getContext()));
        ProgressBar pBar = view.findViewById(R.id.wvProgress);
        wvWebsite = view.findViewById(R.id.wvWebsite);
        // Setup runs before loadUrl, so it applies from the first page onward.
        TSGWebView.initializeWebView(wvWebsite, pBar, null);
        wvWebsite.loadUrl("https://appfeed.company.example/");
        mActivity.setShareButtonVisible(true);
        // getUrl is read at tap time, so the shared address is whichever page the WebView shows
        // then, including after navigation.
        mActivity.setShareButtonOnClickListener(item -> {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing URL");
            sendIntent.putExtra(Intent.EXTRA_TEXT, wvWebsite.getUrl());
            startActivity(Intent.createChooser(sendIntent, "Share URL"));
            return false;
        });
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        globals = (Globals)getActivity().getApplicationContext();
    }

    @Override
    public void onResume() {
        super.onResume();
        globals = (Globals)getActivity().getApplicationContext();
        if (!globals.getIsInitialized()) {
            Intent i = new Intent(getActivity(), Splash.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            getActivity().finish();
        }
    }
}
