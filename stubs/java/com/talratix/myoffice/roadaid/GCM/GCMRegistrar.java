// Stand-in for Google's GCM client library (not served, and no push service exists here): it answers
// as on a phone without Google's services, so no registration id (device token) is ever stored.
package com.talratix.myoffice.roadaid.GCM;

import android.content.Context;

public final class GCMRegistrar {

    private GCMRegistrar() {
    }

    /** Nothing was ever registered here, so there is nothing to undo. */
    public static void unregister(Context context) {
    }

    /** There is no push service on this phone. */
    public static void checkDevice(Context context) {
        throw new UnsupportedOperationException("Device does not have package com.google.android.gsf");
    }

    /** Without a push service there are no push receivers to look for. */
    public static void checkManifest(Context context) {
    }

    public static void register(Context context, String... senderIds) {
        checkDevice(context);
    }
}
