package com.prileren.connect;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * The WebView setup that the app's web screens share: JavaScript and zoom, new-window links and
 * links off the site's domain or off the network handed to other apps, a progress bar, the
 * generic alert on a load error and the back key going back one page.
 */
public class TSGWebView extends WebView {

    public TSGWebView(Context context) {
        super(context);
    }

    public void init() {
        initializeWebView(this, null, null);
    }

    /**
     * The progress bar may be null. A null client gives the site's own link rules.
     */
    public static void initializeWebView(WebView webView, final ProgressBar progressBar,
            WebViewClient webViewClient) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Multiple windows must be enabled for onCreateWindow to be called for links that open a
        // new window.
        webView.getSettings().setSupportMultipleWindows(true);

        if (progressBar != null) {
            progressBar.setProgress(0);
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBar == null) {
                    return;
                }
                if (newProgress < 100) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                } else {
                    progressBar.setVisibility(View.GONE);
                    progressBar.setProgress(0);
                }
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // The target URL comes from the hit test of the last touch; with no touched link
                // there is none and nothing opens.
                String data = view.getHitTestResult().getExtra();
                if (data != null) {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data)));
                }
                return false;
            }
        });

        webView.setWebViewClient(webViewClient != null ? webViewClient : new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Context context = view.getContext();
                new AlertDialogManager().showAlertDialog(context, context.getString(R.string.error),
                        context.getString(R.string.error_unexpected_text), false, true);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                String host = request.getUrl().getHost();
                // Only network links to the site's own domain stay inside the WebView.
                if (URLUtil.isNetworkUrl(url) && host != null
                        && (host.equals("company.example") || host.endsWith(".company.example"))) {
                    return false;
                }
                // A link that no app handles does nothing.
                try {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                }
                return true;
            }
        });

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down is handled, so one press goes back one page. With no history,
                // false lets the activity handle back.
                WebView view = (WebView) v;
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK
                        && view.canGoBack()) {
                    view.goBack();
                    return true;
                }
                return false;
            }
        });
    }
}
