/*
 * Shows one piece of content in a custom web view that is built once and kept in a field, so
 * recreating the view returns the same loaded page. With an API method among the arguments it
 * posts a form to the app's API endpoint; otherwise it loads the given URL directly. It can also
 * turn on the activity's share button, switches the window to fullscreen in landscape, and sends
 * the user back to Splash when the app is not initialized. Back navigation destroys the web view,
 * so the next onCreateView builds and loads a fresh one.
 */
package com.prileren.connect;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.net.URLEncoder;

public class WebContent extends BaseFragment {

    private TSGWebView mWebView;
    private Globals globals;
    private AlertDialogManager alertDialog = new AlertDialogManager();
    private String sourceUrl;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        // Only a missing web view triggers setup and loading; a cached one is returned as is,
        // keeping its page and history.
        if (mWebView == null) {
            mWebView = new TSGWebView(getActivity());
            mWebView.init();

            // Starts empty so that a fragment with no arguments shows a blank web view.
            sourceUrl = "";
            Bundle args = getArguments();
            if (args != null) {
                final Bundle argsFinal = args;

                // The presence of API_METHOD selects POST mode; its value alone decides, and the
                // URL argument is only recorded here.
                if (args.getString("API_METHOD", null) != null) {
                    sourceUrl = args.getString("URL");

                    try {
                        // Each optional field is added only when non-empty and URL-encoded. For
                        // example, TYPE "PAGE" and URL "a b" give "apiMethod=X&type=PAGE&url=a+b".
                        String sPostData = "apiMethod=" + args.getString("API_METHOD");

                        if (!args.getString("TYPE", "").isEmpty())
                            sPostData += "&type=" + URLEncoder.encode(args.getString("TYPE", ""), "UTF-8");

                        if (!args.getString("URL", "").isEmpty())
                            sPostData += "&url=" + URLEncoder.encode(args.getString("URL", ""), "UTF-8");

                        if (!args.getString("CONTENT_TYPE", "").isEmpty())
                            sPostData += "&contentType=" + URLEncoder.encode(args.getString("CONTENT_TYPE", ""), "UTF-8");

                        if (!args.getString("CONTENT_ID", "").isEmpty())
                            sPostData += "&contentId=" + URLEncoder.encode(args.getString("CONTENT_ID", ""), "UTF-8");

                        // The form body goes to the endpoint from APIRequest, not to the URL
                        // argument; if encoding or posting throws, nothing is loaded and the view
                        // stays blank.
                        mWebView.postUrl(APIRequest.getApiUrl(getActivity()), sPostData.getBytes());
                    } catch (Exception e) {
                    }
                } else {
                    // FILE content is wrapped in the Google Docs viewer so the document renders
                    // inside the WebView; its URL is encoded as one viewer parameter.
                    if (args.getString("TYPE", "").equalsIgnoreCase("FILE")) {
                        sourceUrl = "https://docs.google.com/gview?embedded=true&url=" + Uri.encode(args.getString("URL"));
                    } else {
                        sourceUrl = args.getString("URL");
                    }

                    // Plain content is fetched with a GET, either the raw URL or the wrapped
                    // viewer address.
                    mWebView.loadUrl(sourceUrl);
                }

                // Show the share button when sharing is enabled for this content
                if (args.getString("SHARE", "F").equalsIgnoreCase("T")) {
                    // A missing SHARE value defaults to "F", so the button is left as it was; the
                    // match ignores case, so "t" also enables it.
                    mActivity.setShareButtonVisible(true);
                    mActivity.setShareButtonOnClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Sharing URL");
                            // The URL is read from the arguments at click time, so the shared text
                            // is the original argument even after the page has navigated
                            // elsewhere.
                            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, argsFinal.getString("URL"));
                            startActivity(Intent.createChooser(sharingIntent, "Share URL"));
                            return false;
                        }
                    });
                }
            }
        }

        return mWebView;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        globals = (Globals) getActivity().getApplicationContext();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            globals = (Globals) getActivity().getApplicationContext();

            if (globals.getIsInitialized() == false) {
                // Return to Splash for login if not initialized
                Intent splashIntent = new Intent(getActivity(), Splash.class);
                // CLEAR_TOP closes any activities above an existing Splash in the task; this
                // activity is then finished so that back does not return to it.
                splashIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(splashIntent);
                getActivity().finish();
            } else {
                setupView();
            }
        } catch (Exception e) {
            // Return to Splash if the app state can't be read
            Intent splashIntent = new Intent(getActivity(), Splash.class);
            splashIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(splashIntent);
            getActivity().finish();
        }
    }

    private void setupView() {
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides tabs and bars and sets FULLSCREEN, while portrait restores them.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mActivity.hideTabs();
            mActivity.hideActionBarAndNavigation();
            if (getActivity() != null) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // The two window flags oppose each other, so each branch sets one and clears the
                // other to leave a single state in force.
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
        } else {
            mActivity.showTabs();
            mActivity.showActionBarAndNavigation();
            if (getActivity() != null) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }


    @Override
    public void onPause() {
        if (mActivity != null) {
            // Leaving the screen forces portrait and brings the tabs and bars back, so the next
            // screen does not inherit the landscape fullscreen layout.
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mActivity.showActionBarAndNavigation();
            mActivity.showTabs();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        // The web view is destroyed and the field cleared so that the next onCreateView builds a
        // new one; it must not be used after this point.
        mWebView.destroy();
        mWebView = null;
        return super.onBackPressed();
    }

}
