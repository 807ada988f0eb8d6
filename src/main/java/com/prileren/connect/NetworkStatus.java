/*
 * Reports, through one shared instance, whether the device has a connected active network.
 */
package com.prileren.connect;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStatus {
	
	private static final NetworkStatus instance = new NetworkStatus();
	private static Context context;
	
	public static NetworkStatus getInstance(Context ctx){
	      // Each call replaces the static context; isOnline reads this stored context, not its own
	      // ctx argument.
	      context = ctx;
	      return instance;
	}

	/**
	 * Returns false when there is no ConnectivityManager, no active network info, or the network
	 * is not connected; for example, active info with isConnected false gives false.
	 */
	public boolean isOnline(Context ctx) {
		try {
			ConnectivityManager conMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conMgr == null) {
				return false;
			}
			if (conMgr.getActiveNetworkInfo() != null) {
				NetworkInfo i = conMgr.getActiveNetworkInfo();
				if (i != null) {
					if (!i.isConnected()) {
						return false;
					}
				} else {
					return false;
				}
			} else {
				return false;
			}
		} catch (Exception e) {
			// Any exception during the lookup is reported as online.
			return true;
		}
		return true;
	}
}
