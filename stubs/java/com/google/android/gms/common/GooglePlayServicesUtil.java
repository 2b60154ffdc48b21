// Stand-in for Google Play services (com.google.android.gms), which only talks to the Play services
// app on a phone: the members the app calls, with location handed on to the phone's LocationManager.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

    /** The stand-in services are always there. */
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
