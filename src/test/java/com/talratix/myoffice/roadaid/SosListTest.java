/*
 * Robolectric tests of the SosList contact picker: saved contacts and a stored nickname show as
 * sorted rows, selection stops at five, the search box and the selected and all buttons filter the
 * rows, and Done or Cancel set the activity result and finish.
 */
package com.talratix.myoffice.roadaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talratix.myoffice.roadaid.DbClasses.DatabaseHandler;
import com.talratix.myoffice.roadaid.Pojos.NickNameList;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SosListTest extends Phone {

    SosList picker;

    private ListView list() {
        return (ListView) picker.findViewById(R.id.soslv);
    }

    private List<String> rows() {
        return rows(list());
    }

    @Test
    public void upToFiveContactsWithNicknamesAreReturnedByDone() {
        // Names are added in reverse order with number "98" plus the index, so Farid is 980 and
        // Asha 985, and the sorted rows show the list is ordered by name.
        String[] names = {"Farid", "Esha", "Dev", "Chitra", "Bala", "Asha"};
        for (int i = 0; i < names.length; i++) {
            contacts.add(new String[]{names[i], "98" + i, String.valueOf(i)});
        }
        // The nickname goes with 983, Chitra's number, so her row reads "Chitra (Chitty)".
        DatabaseHandler.getInstance(app()).addToNickname(new NickNameList("983", "Chitty", 3, ""));
        picker = Robolectric.buildActivity(SosList.class).setup().get();
        assertEquals(Arrays.asList("Asha", "Bala", "Chitra (Chitty)", "Dev", "Esha", "Farid"), rows());

        // The rows are in sorted order, so the sixth click falls on Farid and is refused with a
        // toast, leaving the count at 5.
        for (int i = 0; i < 6; i++) {
            list().getAdapter().getView(i, null, list()).performClick();
        }
        assertEquals("Only 5 Emergency Contacts can be added.", ShadowToast.getTextOfLatestToast());
        assertEquals("5", ((TextView) picker.findViewById(R.id.soscontacts_no)).getText().toString());

        ((EditText) picker.findViewById(R.id.soseditText1)).setText("ch");
        assertEquals(Arrays.asList("Chitra (Chitty)"), rows());
        ((EditText) picker.findViewById(R.id.soseditText1)).setText("");
        // With the search cleared, the selected filter shows only the five chosen rows, and
        // allContBtn brings back all six.
        picker.findViewById(R.id.selectedlistimv).performClick();
        assertEquals(Arrays.asList("Asha", "Bala", "Chitra (Chitty)", "Dev", "Esha"), rows());
        picker.findViewById(R.id.allContBtn).performClick();
        assertEquals(6, rows().size());

        picker.findViewById(R.id.sosbutton1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Each result entry is the name, a newline and the number, without the nickname, in row
        // order.
        assertEquals(Arrays.asList("Asha\n985", "Bala\n984", "Chitra\n983", "Dev\n982", "Esha\n981"),
                shadowOf(picker).getResultIntent().getStringArrayListExtra("soslist"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void cancelFinishesWithoutAList() {
        picker = Robolectric.buildActivity(SosList.class).setup().get();
        picker.findViewById(R.id.sosbutton2).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }
}
