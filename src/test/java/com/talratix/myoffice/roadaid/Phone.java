/*
 * Base class that every test extends, run by Robolectric. Before each test it nulls the app's
 * three singletons and starts the web service once, keeping it in a static field across tests. It
 * also brings the mobile network up, sets the SIM country to "in", clears the shared contacts list
 * and registers the contacts and media providers. The static helpers change network, permissions,
 * GPS and location, and read the UI back, driving the main looper by hand with idle(). Contacts
 * added to the static list are read at query time, so they must be added before a screen queries.
 */
package com.talratix.myoffice.roadaid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talratix.myoffice.roadaid.DbClasses.DatabaseHandler;
import com.talratix.myoffice.roadaid.DbClasses.DatabaseHandlerSu;
import com.talratix.myoffice.roadaid.utils.RoadAidPreference;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import webservice.RoadAidWebService;

/**
 * Base of the tests: plays the phone's part (networks, SIM, permissions, contacts, GPS, camera's
 * media scan) and brings up the web-service stand-in at the port path_ws names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Phone {

    /**
     * The registered user's number in international form, used as both the stored and the
     * server-side user.
     */
    static final String USER = "+919876543210";
    /**
     * Static so one server serves many tests; it is rebuilt only after stopServer sets it to null.
     */
    static RoadAidWebService server;
    static final List<String[]> contacts = new ArrayList<>();

    @Before
    public void newPhone() throws Exception {
        // A fresh phone: the app's singletons would otherwise keep the last test's context.
        ReflectionHelpers.setStaticField(RoadAidPreference.class, "SOSPreference", null);
        ReflectionHelpers.setStaticField(DatabaseHandler.class, "mInstance", null);
        ReflectionHelpers.setStaticField(DatabaseHandlerSu.class, "mInstance", null);
        if (server == null) {
            // The service listens on RoadAidWebService.PORT and keeps its data under
            // target/webservice-test.
            server = new RoadAidWebService(RoadAidWebService.PORT, new File("target/webservice-test"));
        }
        online(true);
        // The SIM country drives the dialing code the app adds; RegisterTest sets "de" and expects
        // "+49".
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("in");
        contacts.clear();
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static RoadAidPreference preference() {
        return RoadAidPreference.getInstance(app());
    }

    /** The phone's networks as a phone reports them: MOBILE connected, or none. */
    static void online(boolean online) {
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE));
        // Clearing all networks first means offline leaves an empty list, which
        // Utils.checkNetworkConnection reads as false.
        cm.clearAllNetworks();
        cm.setActiveNetworkInfo(null);
        if (online) {
            NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
            // The type name is set by reflection because Utils matches the names "MOBILE" and
            // "WIFI", not type numbers.
            ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
            cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
            cm.setActiveNetworkInfo(mobile);
        }
    }

    static void grant(String... permissions) {
        shadowOf(app()).grantPermissions(permissions);
    }

    static void grantAll() {
        grant(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.READ_CONTACTS);
    }

    static void gps(boolean on) {
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /**
     * Builds a GPS location accurate to 5 metres and stamped with the current time, hands it to
     * the shadow LocationManager, then idles so any work it posts runs before the test goes on.
     */
    static void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle();
    }

    /** Stops the web service; the next test starts a new one. */
    static void stopServer() {
        server.stop();
        server = null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, while the app's background threads work. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 15 seconds. Idling before the first check lets a condition that already
        // holds return at once. Each 20 ms pause gives background threads time, and the following
        // idle runs what they posted. Running past the deadline throws AssertionError "timed out".
        long end = System.currentTimeMillis() + 15000;
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            idle();
        }
    }

    /** The names the list's rows show. */
    static List<String> rows(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row view is built fresh with a null convertView and its sostextView1 text read,
            // so every adapter position is counted, whether or not it is on screen.
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.sostextView1)).getText().toString());
        }
        return names;
    }

    static Dialog dialog() {
        // The latest dialog shown, or null before any; it may already be dismissed.
        return ShadowDialog.getLatestDialog();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static boolean dialogShows(int id, String text) {
        Dialog dialog = dialog();
        // Null and visibility checks come first so waitFor can poll before the dialog exists.
        return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null && text(dialog, id).equals(text);
    }

    static String snackbar(Activity activity) {
        // Idles first so a posted show takes effect, then looks for the snackbar text in the decor
        // view; null when no snackbar is up.
        idle();
        View view = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    /** The next screen the activity started, passing over its permission requests. */
    static Intent nextStarted(Activity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null && intent.getAction().endsWith("REQUEST_PERMISSIONS"));
        return intent;
    }

    /** The phone's contacts: display name, number, contact id per row. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Every query ignores the Uri, projection, selection and sort order, returning all
            // rows of the static list in the column order name, number, contact id; the other
            // operations change nothing.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.CONTACT_ID});
            for (String[] row : contacts) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** The phone's media scanner, which hands the camera a content Uri for the app's file. */
    public static class Media extends Contacts {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Every call, whatever its method or argument, answers with the same content Uri under
            // EXTRA_STREAM.
            Bundle result = new Bundle();
            result.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return result;
        }
    }
}
