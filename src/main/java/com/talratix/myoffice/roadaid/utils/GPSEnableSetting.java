/*
 * Asks the system LocationManager, fetched through the stored Context on every call, whether the
 * GPS provider is enabled; no result is cached between calls.
 */
package com.talratix.myoffice.roadaid.utils;

import android.content.Context;
import android.location.LocationManager;

public class GPSEnableSetting {

	Context context;

	public GPSEnableSetting(Context context) {
		this.context = context;
	}

	/**
	 * Whether the phone's GPS location provider is switched on.
	 */
	public boolean isGPSEnabled() {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
}
