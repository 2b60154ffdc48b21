/*
 * Robolectric tests of the emergency-contact picker SosListOldSu, fed by rows added to Phone's
 * contacts list before the screen queries them. Ticking a row writes the choice straight into
 * DatabaseHandlerSu's selected contacts, which saved() reads back. Done keeps those rows; cancel,
 * back, or leaving without Done restore the set stored before the screen opened. Saving sends the
 * chosen numbers, stripped of spaces and punctuation, to the web service and then opens the main
 * screen.
 */
package com.talratix.myoffice.roadaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talratix.myoffice.roadaid.DbClasses.DatabaseHandlerSu;
import com.talratix.myoffice.roadaid.Pojos.NickNameList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class EmergencyContactsTest extends Phone {

    /**
     * Kept so a test can end the screen through pause, stop and destroy without pressing Done.
     */
    ActivityController<SosListOldSu> controller;
    SosListOldSu screen;

    /**
     * Six phone contacts, two with spaces, brackets or dashes in the number; the wait covers the
     * list being filled after setup returns.
     */
    private void open() throws Exception {
        contacts.add(new String[]{"Asha Rao", "+91 (98) 111-1111", "1"});
        contacts.add(new String[]{"Bala", "98222 22222", "2"});
        contacts.add(new String[]{"Chitra", "9833333333", "3"});
        contacts.add(new String[]{"Dev", "9844444444", "4"});
        contacts.add(new String[]{"Esha", "9855555555", "5"});
        contacts.add(new String[]{"Farid", "9866666666", "6"});
        controller = Robolectric.buildActivity(SosListOldSu.class).setup();
        screen = controller.get();
        waitFor(() -> list().getAdapter() != null && list().getAdapter().getCount() > 0);
    }

    private ListView list() {
        return (ListView) screen.findViewById(R.id.soslv);
    }

    private List<String> rows() {
        return rows(list());
    }

    /**
     * Each name is looked up in the rows as they stand, so ticks follow any filter, and the click
     * lands on a fresh row view for that position.
     */
    private void tick(String... names) {
        for (String name : names) {
            list().getAdapter().getView(rows().indexOf(name), null, list()).performClick();
        }
    }

    /**
     * Column 1 of the selected-contacts cursor holds the number; the cursor is closed once read.
     */
    private List<String> saved() {
        List<String> numbers = new ArrayList<>();
        Cursor cursor = DatabaseHandlerSu.getInstance(app()).getSelectedDBContacts();
        while (cursor.moveToNext()) {
            numbers.add(cursor.getString(1));
        }
        cursor.close();
        return numbers;
    }

    private void click(int id) throws Exception {
        screen.findViewById(id).performClick();
        idle();
    }

    @Test
    public void contactsAreListedSearchedTickedUpToFiveAndKeptByDone() throws Exception {
        grant(android.Manifest.permission.READ_CONTACTS);
        open();
        boolean intro = false;
        // Every shown dialog is scanned because later dialogs can replace the latest one; the
        // intro counts if any dialog's tvMessage1 starts with the five-person sentence.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            intro |= dialog.findViewById(R.id.tvMessage1) != null && text(dialog, R.id.tvMessage1).startsWith("Please save upto 5 people");
        }
        assertTrue(intro);
        assertEquals(Arrays.asList("Asha Rao", "Bala", "Chitra", "Dev", "Esha", "Farid"), rows());

        ((EditText) screen.findViewById(R.id.soseditText1)).setText("ch");
        assertEquals(Arrays.asList("Chitra"), rows());
        ((EditText) screen.findViewById(R.id.soseditText1)).setText("");
        waitFor(() -> list().getAdapter().getCount() == 6);

        // The sixth tick is refused with a snackbar, and the first five numbers are saved as the
        // phone lists them, without cleaning.
        tick("Asha Rao", "Bala", "Chitra", "Dev", "Esha", "Farid");
        assertEquals("Please select only 5 emergency contacts", snackbar(screen));
        assertEquals(Arrays.asList("+91 (98) 111-1111", "98222 22222", "9833333333", "9844444444", "9855555555"), saved());
        assertEquals("Emergency Contacts (5)", ((TextView) screen.findViewById(R.id.addp2)).getText().toString());

        // selectedlistimv narrows the list to the five chosen, and allContBtn brings back all six.
        click(R.id.selectedlistimv);
        assertEquals(Arrays.asList("Asha Rao", "Bala", "Chitra", "Dev", "Esha"), rows());
        click(R.id.allContBtn);
        waitFor(() -> list().getAdapter().getCount() == 6);

        // sosbutton1 acts as Done: the screen finishes, and the five rows survive its destruction.
        click(R.id.sosbutton1);
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
        assertEquals(5, saved().size());
    }

    @Test
    public void cancelBackAndLeavingWithoutDoneRestoreTheSavedContacts() throws Exception {
        grant(android.Manifest.permission.READ_CONTACTS);
        DatabaseHandlerSu.getInstance(app()).addToNickname(new NickNameList("9833333333", "Chitra", 3, ""));
        List<String> before = Arrays.asList("9833333333");

        open();
        tick("Bala");
        // The one pre-saved contact plus the new tick gives two rows; sosbutton2 then cancels back
        // to the single saved number.
        assertEquals(2, saved().size());
        click(R.id.sosbutton2);
        assertEquals(before, saved());

        open();
        tick("Dev");
        screen.onBackPressed();
        assertEquals(before, saved());

        open();
        tick("Esha");
        controller.pause().stop().destroy();
        assertEquals(before, saved());
    }

    @Test
    public void withoutPermissionTheContactsAreAskedForAndLoadedOnceGranted() throws Exception {
        contacts.add(new String[]{"Asha Rao", "9811111111", "1"});
        controller = Robolectric.buildActivity(SosListOldSu.class).setup();
        screen = controller.get();
        // Without READ_CONTACTS the screen asks for it first; the test grants it and delivers the
        // result itself with the screen's request code, after which the one contact loads.
        assertEquals(android.Manifest.permission.READ_CONTACTS, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        grant(android.Manifest.permission.READ_CONTACTS);
        screen.onRequestPermissionsResult(245, new String[]{android.Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> list().getAdapter() != null && list().getAdapter().getCount() == 1);
    }

    @Test
    public void saveSendsTheChosenNumbersCleanedAndOpensTheMainScreen() throws Exception {
        grant(android.Manifest.permission.READ_CONTACTS);
        server.users.put(USER, Map.of("userName", "Asha"));
        preference().putUSERMOBILENO(USER);
        open();
        tick("Asha Rao", "Bala");
        // The server must receive numbers with spaces, brackets and dashes removed: "+91 (98)
        // 111-1111" becomes "+91981111111" and "98222 22222" becomes "9822222222".
        click(R.id.saveContacts);
        waitFor(() -> server.emergencyContacts.containsKey(USER));
        assertEquals(Arrays.asList("+91981111111", "9822222222"), server.emergencyContacts.get(USER));
        waitFor(() -> !server.emergencyContacts.isEmpty() && shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), nextStarted(screen).getComponent().getClassName());

        // With the server stopped, the same save shows a connection snackbar and starts no screen.
        stopServer();
        click(R.id.saveContacts);
        waitFor(() -> "Unable to connect to server. Please try again.".equals(snackbar(screen)));
        assertEquals(null, nextStarted(screen));
    }

    @Test
    public void saveIsRefusedWithNothingChosenOfflineOrByTheServer() throws Exception {
        grant(android.Manifest.permission.READ_CONTACTS);
        // This number is not in server.users, so once back online the save is expected to be
        // refused.
        preference().putUSERMOBILENO("+910000000000");
        open();
        click(R.id.saveContacts);
        assertEquals("Please Select Emergency Contact.", snackbar(screen));

        tick("Bala");
        online(false);
        // The toolbar's save item goes through the same checks as the saveContacts button.
        shadowOf(screen).clickMenuItem(R.id.action_save);
        assertEquals("Please Check your Internet Connection.", snackbar(screen));

        online(true);
        shadowOf(screen).clickMenuItem(R.id.action_save);
        waitFor(() -> "Sorry, failed to update emergency contacts. Please try again.".equals(snackbar(screen)));
        assertEquals(null, nextStarted(screen));
    }
}
