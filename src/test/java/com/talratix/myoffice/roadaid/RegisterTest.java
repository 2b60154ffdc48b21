/*
 * Robolectric tests of the registration screen RoadAidLogin. form() builds a new screen, fills in
 * number, name and email, and submits. Only a valid form submitted online shows the terms dialog,
 * and accepting it sends the registration with the dialing code taken from the SIM country.
 * Success stores the user in the preferences and on the server and opens the main screen. A failed
 * request clears the login and terms flags.
 */
package com.talratix.myoffice.roadaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RegisterTest extends Phone {

    /**
     * A new screen per call, so each check starts from an empty form; idling lets the submit's
     * posted work run.
     */
    private RoadAidLogin form(String number, String name, String email) {
        RoadAidLogin login = Robolectric.buildActivity(RoadAidLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.edtmobileno)).setText(number);
        ((EditText) login.findViewById(R.id.edtFirstName)).setText(name);
        ((EditText) login.findViewById(R.id.edtEmail)).setText(email);
        login.findViewById(R.id.btnSubmit).performClick();
        idle();
        return login;
    }

    /**
     * The terms must be an AlertDialog loading eula.html from the app's assets; its positive
     * button accepts them.
     */
    private AlertDialog acceptTerms() {
        AlertDialog terms = (AlertDialog) dialog();
        assertEquals("file:///android_asset/eula.html", shadowOf((WebView) terms.findViewById(R.id.wvDialog)).getLastLoadedUrl());
        terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return terms;
    }

    @Test
    public void acceptedTermsRegisterWithTheSimsDialingCodeAndOpenTheMainScreen() throws Exception {
        // SIM country "de" gives "+49", so "1701234567" is registered as "+491701234567".
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("de");
        RoadAidLogin login = form("1701234567", "Asha", "asha@example.com");
        assertEquals("+49", ((TextView) login.findViewById(R.id.edtcountrycode)).getText().toString());
        acceptTerms();
        waitFor(() -> preference().getLoginsuccess());

        assertEquals("Asha", server.users.get("+491701234567").get("userName"));
        assertEquals("+491701234567", preference().getUSERMOBILENO());
        assertEquals("asha@example.com", preference().getEmailID());
        assertTrue(preference().getEulaAccepted());
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
        // Once registered, a newly built login screen finishes straight away.
        assertTrue(Robolectric.buildActivity(RoadAidLogin.class).setup().get().isFinishing());
    }

    @Test
    public void theFormIsCheckedInOrderBeforeTheTermsShow() {
        // Each line submits a fresh form, so the message shows which check fails first: all empty,
        // blank name, blank number, nine digits, malformed email, then offline; an empty email
        // passes.
        assertEquals("Please Enter Required Fields", snackbar(form("", "", "")));
        assertEquals("Please Enter Name", snackbar(form("9876543210", "  ", "")));
        assertEquals("Please Enter Mobile Number", snackbar(form("   ", "Asha", "")));
        assertEquals("Please enter 10 digit Mobile Number", snackbar(form("987654321", "Asha", "")));
        assertEquals("Please enter a valid Email ID", snackbar(form("9876543210", "Asha", "asha@")));
        online(false);
        assertEquals("No Internet. Please check network connection", snackbar(form("9876543210", "Asha", "")));
        // None of these submissions reaches the terms dialog.
        assertFalse(dialog() instanceof AlertDialog);
    }

    @Test
    public void noAnswerFromTheServerClearsTheFlags() throws Exception {
        RoadAidLogin login = form("9876543210", "Asha", "");
        // The server stops after the form has passed but before the terms are accepted, so only
        // the registration request fails.
        stopServer();
        acceptTerms();
        waitFor(() -> "Unable to connect server. Please try again.".equals(snackbar(login)));
        assertFalse(preference().getLoginsuccess());
        assertFalse(preference().getEulaAccepted());
        assertEquals(null, nextStarted(login));
    }

    @Test
    public void onResumeTheScreenAsksOnePermissionAndWarnsWhenOffline() {
        // Being offline at resume shows the No Internet dialog, and exactly one permission is
        // requested.
        online(false);
        RoadAidLogin login = Robolectric.buildActivity(RoadAidLogin.class).setup().get();
        assertEquals("No Internet", text(dialog(), R.id.tvHead));
        assertEquals(android.Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(login).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(1, shadowOf(login).getLastRequestedPermission().requestedPermissions.length);
    }
}
