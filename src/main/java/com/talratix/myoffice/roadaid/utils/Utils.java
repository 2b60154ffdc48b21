/*
 * Reports whether the device has a connected Wi-Fi or mobile network by scanning each network the
 * ConnectivityManager lists, reached through the Context given at construction.
 */
package com.talratix.myoffice.roadaid.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {

	Context context;

	public Utils(Context context) {
		this.context = context;
	}

	/**
	 * True if any network reported as WIFI or MOBILE is connected. Other network types are not
	 * counted.
	 */
	public boolean checkNetworkConnection() {
		boolean HaveConnectedWifi = false;
		boolean HaveConnectedMobile = false;

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// An empty array leaves both flags false, so the method returns false; names are compared
		// ignoring case, so "wifi" or "Mobile" also count.
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) {
			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				if (ni.isConnected())
					HaveConnectedWifi = true;
			if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
				if (ni.isConnected())
					HaveConnectedMobile = true;
		}
		return HaveConnectedWifi || HaveConnectedMobile;
	}
}
