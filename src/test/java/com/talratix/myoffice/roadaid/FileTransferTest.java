/*
 * Calls IM_Manager_FileTransfer's static senders directly. The location sender works from
 * whichever screen is passed in: it keeps the incident id, shows a dialog and starts
 * TakePictureActivity. The image sender reads the kept id from the preferences and reports an
 * unknown id with a failure dialog. On success it stores the file under that id on the server and
 * empties the id.
 */
package com.talratix.myoffice.roadaid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.talratix.myoffice.roadaid.asyncClasses.IM_Manager_FileTransfer;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FileTransferTest extends Phone {

    @Test
    public void anAlertFromAnyScreenKeepsTheIdAndOpensTakePicture() throws Exception {
        server.users.put(USER, Map.of("userName", "Asha"));
        AboutUs anyScreen = Robolectric.buildActivity(AboutUs.class).setup().get();
        // Coordinates go in as strings, and the screen passed in serves as the context for the
        // toast, the dialog and the started activity.
        IM_Manager_FileTransfer.startLocationSosSending("19.076", "72.8777", USER, "Breakdown", anyScreen);
        waitFor(() -> "Location sent successfully.".equals(ShadowToast.getTextOfLatestToast()));

        Map<String, Object> incident = server.incidents.get(preference().getSOSID());
        assertEquals("19.076", incident.get("latitude"));
        assertEquals("Breakdown", incident.get("categoryName"));
        assertEquals(true, dialog().isShowing());
        assertEquals(TakePictureActivity.class.getName(), nextStarted(anyScreen).getComponent().getClassName());
    }

    @Test
    public void aPhotoFileIsUploadedWithTheKeptIdOrItsRefusalShown() throws Exception {
        MainActivity main = AlertTest.main();
        File photo = new File(app().getFilesDir(), "incident.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4, 5});

        preference().putSOSID("no-such-incident");
        IM_Manager_FileTransfer.startBackImageSending(photo.getPath(), main);
        waitFor(() -> dialogShows(R.id.tvMessage1, "Unable to upload image. Please try again."));

        // The server knows incident "77" only after this put, owned by the registered user, and
        // the uploaded file lands in a folder named after that id.
        server.incidents.put("77", Map.of("userMobileNo", USER));
        preference().putSOSID("77");
        IM_Manager_FileTransfer.startBackImageSending(photo.getPath(), main);
        waitFor(() -> dialogShows(R.id.textView1, "Image uploaded successfully!"));
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, Files.readAllBytes(new File(server.folder, "77/incident.jpg").toPath()));
        assertEquals("", preference().getSOSID());
    }
}
