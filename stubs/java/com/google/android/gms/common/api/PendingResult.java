// Stand-in for Google Play services (com.google.android.gms), which only talks to the Play services
// app on a phone: the members the app calls, with location handed on to the phone's LocationManager.
package com.google.android.gms.common.api;

/** A result that the stand-in knows at once; the callback gets it when it is set. */
public class PendingResult<R> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        callback.onResult(result);
    }
}
