/*
 * Robolectric tests of the main screen's alert buttons against the web service that Phone starts.
 * Each alert test builds the screen with main() before simulating a location, and reads the kept
 * incident id back from the preferences after each alert. A sent alert must store the location and
 * category on the server. The follow-up dialog then either starts the camera, whose JPEG the
 * screen rewrites and uploads under the kept id, or asks about turning location off. The last test
 * breaks one condition at a time and restores it before breaking the next.
 */
package com.talratix.myoffice.roadaid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.MediaStore;
import android.provider.Settings;

import com.talratix.myoffice.roadaid.DbClasses.DatabaseHandlerSu;
import com.talratix.myoffice.roadaid.Pojos.NickNameList;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AlertTest extends Phone {

    /** A registered user with a saved contact and every permission opens the main screen. */
    static MainActivity main() {
        // One saved emergency contact and a stored user number, with that number also registered
        // on the server, make up the state the alert path expects; clearing server.users later
        // makes the server refuse.
        DatabaseHandlerSu.getInstance(app()).addToNickname(new NickNameList("9833333333", "Chitra", 3, ""));
        preference().putUSERMOBILENO(USER);
        server.users.put(USER, Map.of("userName", "Asha"));
        grantAll();
        // setup() runs create, start and resume, and idling then runs whatever those posted to the
        // main looper.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /**
     * Clicks an alert button and polls until the latest dialog's textView1 reads the given
     * sentence plus " RoadAid will contact you.", e.g. "Breakdown Alert has been sent. RoadAid
     * will contact you.".
     */
    static void alert(MainActivity main, int button, String sent) throws Exception {
        main.findViewById(button).performClick();
        waitFor(() -> dialogShows(R.id.textView1, sent + " RoadAid will contact you."));
    }

    @Test
    public void eachAlertButtonSendsThePhonesFixWithItsCategoryAndKeepsTheId() throws Exception {
        MainActivity main = main();
        fix(12.9716, 77.5946);
        // The three arrays are read by the same index, so a button, its confirmation sentence and
        // its server category must sit at the same position in each.
        int[] buttons = {R.id.personalEmergency, R.id.othersEmergency, R.id.obstructionEmergency, R.id.breackdownEmergency};
        String[] sent = {"Personal Emergency Alert has been sent.", "Emergency Alert for Others has been sent.",
                "Obstruction Alert has been sent.", "Breakdown Alert has been sent."};
        String[] categories = {"Personal Emergency", "Emergency for Others", "Obstruction", "Breakdown"};
        for (int i = 0; i < buttons.length; i++) {
            alert(main, buttons[i], sent[i]);
            // Each pass overwrites the kept id, so the incident is looked up right after its own
            // alert; coordinates arrive as strings such as "12.9716".
            Map<String, Object> incident = server.incidents.get(preference().getSOSID());
            assertEquals(USER, incident.get("userMobileNo"));
            assertEquals("12.9716", incident.get("latitude"));
            assertEquals("77.5946", incident.get("longitude"));
            assertEquals(categories[i], incident.get("categoryName"));
        }
    }

    @Test
    public void yesTakesAPhotoThatIsStampedSavedAndUploadedWithTheKeptId() throws Exception {
        MainActivity main = main();
        fix(12.9716, 77.5946);
        alert(main, R.id.obstructionEmergency, "Obstruction Alert has been sent.");
        String id = preference().getSOSID();
        // The dialog's confirm button starts the camera for a result instead of ending the alert.
        dialog().findViewById(R.id.notydeleteBtn).performClick();

        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertTrue(main.destination.getParentFile().getPath().endsWith("/RoadAid"));
        // The test plays the camera's part: a 640x480 blue JPEG at quality 90 goes into the file
        // the screen chose, and its bytes are kept for comparison.
        Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(main.destination)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        byte[] taken = Files.readAllBytes(main.destination.toPath());
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent());

        waitFor(() -> dialogShows(R.id.textView1, "Image uploaded successfully!"));
        byte[] uploaded = Files.readAllBytes(new File(new File(server.folder, id), main.destination.getName()).toPath());
        assertArrayEquals(Files.readAllBytes(main.destination.toPath()), uploaded);
        // The upload matches the file on disk yet differs from what the camera wrote, so the
        // screen rewrote the photo before sending it; decoded, it must measure 240x320.
        assertTrue(uploaded.length > 0 && !java.util.Arrays.equals(taken, uploaded));
        Bitmap sent = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        assertEquals("240x320", sent.getWidth() + "x" + sent.getHeight());
        assertEquals("", preference().getSOSID());
    }

    @Test
    public void noOffersToTurnLocationOffAndDropsTheId() throws Exception {
        MainActivity main = main();
        fix(12.9716, 77.5946);
        alert(main, R.id.breackdownEmergency, "Breakdown Alert has been sent.");
        // The cancel button ends the alert, empties the kept id and leads to a second dialog
        // asking whether to disable location.
        dialog().findViewById(R.id.notycancelbtn).performClick();
        assertEquals("Location", text(dialog(), R.id.tvHead));
        assertEquals("Do you want to disable location?", text(dialog(), R.id.tvMessage2));
        assertEquals("", preference().getSOSID());
    }

    @Test
    public void anAlertIsRefusedWithoutAFixOrPermissionOfflineWithGpsOffAndByTheServer() throws Exception {
        MainActivity main = main();
        // No location has been simulated yet, so the press is refused with a snackbar.
        main.findViewById(R.id.personalEmergency).performClick();
        assertEquals("Location is not updated", snackbar(main));

        fix(12.9716, 77.5946);
        shadowOf(app()).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        main.findViewById(R.id.personalEmergency).performClick();
        assertEquals(android.Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        grant(android.Manifest.permission.ACCESS_FINE_LOCATION);
        online(false);
        main.findViewById(R.id.personalEmergency).performClick();
        assertEquals("Please Enable Internet to Report Event.", text(dialog(), R.id.tvMessage1));

        online(true);
        gps(false);
        main.findViewById(R.id.personalEmergency).performClick();
        assertEquals("Please Enable Location", text(dialog(), R.id.tvHead));
        dialog().findViewById(R.id.notydeleteBtn).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivityForResult().intent.getAction());

        gps(true);
        // With no registered users the server rejects the alert; the unchanged incident count
        // shows nothing was stored.
        server.users.clear();
        int incidents = server.incidents.size();
        main.findViewById(R.id.personalEmergency).performClick();
        waitFor(() -> dialogShows(R.id.tvMessage1, "Sorry, failed to send location. Please try again."));
        assertEquals(incidents, server.incidents.size());
    }
}
