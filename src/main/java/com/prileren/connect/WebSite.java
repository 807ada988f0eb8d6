/*
 * Shows the company website in an embedded web view from an inflated layout, with a progress bar,
 * back-key history navigation and a share button for the current page. Links on the company's own
 * domain or its subdomains load inside the view. Other web links and non-web schemes are handed to
 * outside apps, as are pages that ask for a new window. On resume the fragment returns to Splash
 * when the app is not initialized.
 */
package com.prileren.connect;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class WebSite extends BaseFragment {

    private WebView wvWebsite;
    private Globals globals;
    private AlertDialogManager alertDialog = new AlertDialogManager();

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.website, container, false);

        Globals.applyCustomFont(rootView.findViewById(R.id.layoutWebSiteContainer), FontClass.Body(getContext()));

        final ProgressBar wvProgress = rootView.findViewById(R.id.wvProgress);

        wvWebsite = rootView.findViewById(R.id.wvWebsite);

        // JavaScript is required by the site; zoom controls let users scale pages.
        wvWebsite.getSettings().setJavaScriptEnabled(true);
        wvWebsite.getSettings().setBuiltInZoomControls(true);
        // Supporting multiple windows makes new-window requests, such as target=_blank, reach
        // onCreateWindow instead of loading in place.
        wvWebsite.getSettings().setSupportMultipleWindows(true);

        wvProgress.setProgress(0);
        wvWebsite.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(final WebView view, final int newProgress) {
                // Partial progress is shown, for example 40 shows the bar at 40; 100 hides it and
                // resets it to 0 for the next load.
                if (newProgress < 100) {
                    wvProgress.setVisibility(View.VISIBLE);
                    wvProgress.setProgress(newProgress);
                } else {
                    wvProgress.setVisibility(View.GONE);
                    wvProgress.setProgress(0);
                }
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // Open links that request a new window in an external app
                WebView.HitTestResult result = view.getHitTestResult();
                // The target URL comes from the hit test of the last touch; with no touched link
                // there is none and nothing opens.
                String data = result.getExtra();
                if (data != null) {
                    Context context = view.getContext();
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
                    context.startActivity(browserIntent);
                }
                // Returning false tells the web view that no new window was created, so the
                // request ends here whether or not an app was launched.
                return false;
            }
        });
        wvWebsite.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any load error, including one for a sub-resource, shows the generic error
                // dialog.
                alertDialog.showAlertDialog(getActivity(), getString(R.string.error), getString(R.string.error_unexpected_text), false, true);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                if (URLUtil.isNetworkUrl(url)) {
                    // Only the site's own domain stays inside the WebView
                    String host = request.getUrl().getHost();
                    // Matches the bare domain or any subdomain by suffix. For example,
                    // "news.company.example" stays inside, while "othercompany.example" fails both
                    // tests and opens externally; a null host also goes out.
                    if (host == null || !(host.equals("company.example") || host.endsWith(".company.example"))) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        getActivity().startActivity(browserIntent);
                        // True cancels the load in this web view because the browser has taken it.
                        return true;
                    } else {
                        // False lets the web view load the page itself.
                        return false;
                    }
                } else {
                    // Links that are not network URLs are passed to the system to handle; one that
                    // no app handles does nothing.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(browserIntent);
                    } catch (ActivityNotFoundException e) {
                    }
                    // True in every case, so a scheme the web view cannot load never replaces the
                    // current page.
                    return true;
                }
            }
        });

        wvWebsite.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down event is handled, so one press steps back once rather than
                // twice.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    WebView webView = (WebView) v;
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (webView.canGoBack()) {
                                webView.goBack();
                                return true;
                            }
                            break;
                    }
                }
                // Unhandled keys, and back with no history, fall through so the activity can
                // handle them.
                return false;
            }
        });

        // The start page is on the same domain the link filter keeps inside the view.
        wvWebsite.loadUrl("https://appfeed.company.example/");

        mActivity.setShareButtonVisible(true);
        mActivity.setShareButtonOnClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Sharing URL");
                // The web view's current URL is read at click time, so sharing follows in-site
                // navigation.
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, wvWebsite.getUrl());
                startActivity(Intent.createChooser(sharingIntent, "Share URL"));
                return false;
            }
        });

        return rootView;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        globals = (Globals) getActivity().getApplicationContext();
    }

    @Override
    public void onResume() {
        super.onResume();
        globals = (Globals) getActivity().getApplicationContext();

        // Without initialization the user is sent to Splash with CLEAR_TOP and this activity is
        // finished; otherwise nothing else happens on resume.
        if (globals.getIsInitialized() == false) {
            Intent splashIntent = new Intent(getActivity(), Splash.class);
            splashIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(splashIntent);
            getActivity().finish();

        }
    }

}
