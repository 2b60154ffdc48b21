// Stand-in for Google Play services (com.google.android.gms), which only talks to the Play services
// app on a phone: the members the app calls, with location handed on to the phone's LocationManager.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /** The stand-in services are always available (SUCCESS), which has no error dialog. */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return null;
    }
}
