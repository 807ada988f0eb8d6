/*
 * Shows one news item or event in a WebView whose page is fetched by POSTing the item's id and
 * kind to the API url, and adds an add-to-calendar action for events only. Item data comes from
 * the fragment arguments: ContentType picks TabView, Id goes into the POST body, and Date,
 * StartTime, EndTime, Title, Description, AllDayEvent and ShareUrl feed the calendar and share
 * intents. The WebView's clients and key listener are attached before postUrl, so progress,
 * errors, link handling and the share button all apply from the first load. On resume, the app
 * goes back to Splash when the application state is not initialized.
 */
package com.prileren.connect;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.CalendarContract;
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
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class NewsEventsDetail extends BaseFragment {
	
	/**
	 * Application object, cast to Globals in onCreate and again in onResume, so the app's
	 * application class has to be Globals.
	 */
	private Globals globals;
	/**
	 * Host activity as returned by Main.getMainActivity(), used to show and wire the share menu
	 * item after each page load.
	 */
	private Main mainActivity;
	private AlertDialogManager alertDialog = new AlertDialogManager();
	/**
	 * Either "event" or "news", chosen from ContentType; it decides whether the calendar action is
	 * shown and is sent as contentType in the POST body.
	 */
	private String TabView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.news_events_detail, container, false);
		// The hosting activity must be a Main, or this cast throws.
		mainActivity = ((Main)getActivity()).getMainActivity();
		 
		RelativeLayout layoutContainer = rootView.findViewById(R.id.layoutNewsEventsDetailContainer);
		final ProgressBar wvProgress = rootView.findViewById(R.id.progressNewsEventsDetail);
		final WebView wv = rootView.findViewById(R.id.wvNewsEventsDetail);
	
		final Bundle args = getArguments();
		
		// A missing ContentType falls back to the news tab.
		String contentType = args.getString("ContentType", "NewsTabGroup");
		
		switch(contentType){
			case "EventsTabGroup": TabView = "event";
			break;
			case "NewsTabGroup": TabView = "news";
			break;
		}
		
		if(TabView.equalsIgnoreCase("event")) {
			RelativeLayout layoutViewActionContainer = rootView.findViewById(R.id.layoutViewActionContainer);
			layoutViewActionContainer.setVisibility(View.VISIBLE);
			
			Button btnAddToCalendar = rootView.findViewById(R.id.btnNewsEventsAddToCalendar);
			btnAddToCalendar.setTypeface(Main.headlineTypeface);
			btnAddToCalendar.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					try {
						Calendar beginTime = Calendar.getInstance();
						Calendar endTime = Calendar.getInstance();
						
						// Date and times are joined and parsed as month/day/year with a 12-hour
						// clock and AM/PM marker; Locale.US keeps the AM/PM markers in English
						// whatever the device locale, so a StartTime of "07:30 PM" becomes 19:30
						// on the given day.
						SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US);
						
						// A missing Date or time argument is concatenated as "null", which fails
						// to parse; that ParseException, like a missing calendar app on
						// startActivity, lands in the catch and shows a toast.
						String dateBegin = args.getString("Date") + " " + args.getString("StartTime");
						String dateEnd = args.getString("Date") + " " + args.getString("EndTime");
						
						beginTime.setTime(sdf.parse(dateBegin));
						endTime.setTime(sdf.parse(dateEnd));
						
						Intent intent = new Intent(Intent.ACTION_INSERT)
							.setData(CalendarContract.Events.CONTENT_URI)
							.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime.getTimeInMillis())
							.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTimeInMillis())
							.putExtra(CalendarContract.Events.TITLE, args.getString("Title"))
							.putExtra(CalendarContract.Events.DESCRIPTION, args.getString("Description"));

						// Only the value T, in either case, marks the event all-day; a missing
						// AllDayEvent defaults to empty and keeps the timed range.
						if(args.getString("AllDayEvent", "").equalsIgnoreCase("T")) { intent.putExtra(CalendarContract.Events.ALL_DAY, true); }

						startActivity(intent);
					} catch(Exception ex){
						Toast.makeText(getActivity(), getString(R.string.error_unexpected_text), Toast.LENGTH_LONG).show();
					}
				}
			});
		}
		
		//setup webview
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setBuiltInZoomControls(true);
		// With multiple windows on, links that ask for a new window reach onCreateWindow below
		// instead of loading in place.
		wv.getSettings().setSupportMultipleWindows(true);

		wvProgress.setProgress(0);
		
		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Progress below 100 shows and updates the bar; reaching 100 hides it and resets
				// it to 0, so the next load starts from empty.
				if(progress < 100){
					wvProgress.setVisibility(View.VISIBLE);
					 wvProgress.setProgress(progress);
				} 
				else {
					wvProgress.setVisibility(View.GONE);
					wvProgress.setProgress(0);
				}
			}
			
			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
			    // The target URL is taken from the last touched link, and it opens in an external
			    // app; with no touched link there is none and nothing opens. Returning false tells
			    // the WebView that no new window was made.
			    WebView.HitTestResult result = view.getHitTestResult();
			    String data = result.getExtra();
			    if (data != null) {
			        Context context = view.getContext();
			        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
			        context.startActivity(browserIntent);
			    }
			    return false;
			}
			
		});
		
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Shows a generic error alert; the error code, description and failing URL are not
				// shown to the user.
				alertDialog.showAlertDialog(getActivity(), getString(R.string.error), getString(R.string.error_unexpected_text), false, true);
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				String url = request.getUrl().toString();
				// http and https stay in the WebView. Other schemes are handed to the system (one
				// that no app handles does nothing), and returning true cancels the WebView's own
				// load.
				if (URLUtil.isNetworkUrl(url)) {
				        return false;
				}

				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
				}
				return true;
		    }
			
			@Override 
			public void onPageFinished(WebView view, String url) { 
			   // Each finished page registers the share listener again; the shared text is always
			   // the ShareUrl argument, not the URL the WebView currently shows.
			   super.onPageFinished(view, url); 
			   
			   // Set share url
			   mainActivity.setShareButtonVisible(true);
			   mainActivity.setShareButtonOnClickListener(new MenuItem.OnMenuItemClickListener() {	
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						Intent intent = new Intent(android.content.Intent.ACTION_SEND);
						intent.setType("text/plain");
						intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Sharing URL");
						intent.putExtra(android.content.Intent.EXTRA_TEXT, args.getString("ShareUrl"));
						startActivity(Intent.createChooser(intent, "Share URL"));
						// Returning false leaves the menu event unconsumed after the chooser has
						// been started.
						return false;
					}
				});
			}
		});
		
		// go back on webview
		wv.setOnKeyListener(new View.OnKeyListener() {
		    @Override
		    public boolean onKey(View v, int keyCode, KeyEvent event) {
		        // Only key-down is handled: Back steps through the WebView history and is
		        // consumed, and once there is no history, returning false lets the activity handle
		        // Back.
		        if(event.getAction() == KeyEvent.ACTION_DOWN){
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
		        return false;
		    }
		});
		
		// For example, Id 42 on the events tab gives
		// apiMethod=displayWebView&contentId=42&contentType=event.
		String postArgs = "apiMethod=displayWebView&contentId="+args.getString("Id")+"&contentType="+TabView;
		
		// The body goes as raw bytes to the url from APIRequest.getApiUrl, so the page is loaded
		// by POST rather than GET.
		wv.postUrl(APIRequest.getApiUrl(getActivity()), postArgs.getBytes());

		return rootView;
    }
	
	private void setupFragment(){
		
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState )  {
        super.onCreate(savedInstanceState);
        
         globals = (Globals)getActivity().getApplicationContext();
    }	
    
    @Override
    public void onResume() {
        super.onResume();
        
        try{        	
        	globals = (Globals)getActivity().getApplicationContext();
            // An uninitialized app restarts at Splash: CLEAR_TOP removes activities above an
            // existing Splash in the task, and the current host activity is finished.
            if(!globals.getIsInitialized()){
            	Intent intent = new Intent(getActivity(), Splash.class);
            	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			startActivity(intent);
    			getActivity().finish();
            } else {
            	// Setup fragment
            	setupFragment();
            }
        } catch (Exception ex) {
			// Error occured
        	Intent intent = new Intent(getActivity(), Splash.class);
        	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			getActivity().finish();
			
		}
    }
}
