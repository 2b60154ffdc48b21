/*
 * Exercises the app's local stores directly, with no screen involved. It covers DatabaseHandler's
 * prefix, group and nickname tables, DatabaseHandlerSu's contact cache beside the chosen contacts,
 * RoadAidPreference values surviving a new singleton, and AreaComparator's order.
 */
package com.talratix.myoffice.roadaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.Cursor;

import com.talratix.myoffice.roadaid.DbClasses.DatabaseHandler;
import com.talratix.myoffice.roadaid.DbClasses.DatabaseHandlerSu;
import com.talratix.myoffice.roadaid.Pojos.AllContactList;
import com.talratix.myoffice.roadaid.Pojos.ListofContactgroups;
import com.talratix.myoffice.roadaid.Pojos.NickNameList;
import com.talratix.myoffice.roadaid.Pojos.PrefixList;
import com.talratix.myoffice.roadaid.utils.AreaComparator;
import com.talratix.myoffice.roadaid.utils.RoadAidPreference;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class LocalStoresTest extends Phone {

    @Test
    public void prefixesGroupsAndNicknamesAreStoredCountedDeletedAndDroppedOnUpgrade() throws Exception {
        DatabaseHandler db = DatabaseHandler.getInstance(app());
        db.addPrefix(new PrefixList("+44"));
        db.addPrefix(new PrefixList("+91"));
        // Index 1 is the second prefix added, so the list keeps insertion order.
        assertEquals("+91", db.getPrefixList().get(1).getPrefix());
        // Deleting the row with id 1, the first one added, leaves one prefix.
        db.deletePrefix(new PrefixList(1, "+44"));
        assertEquals(1, db.getPrefixCount());

        db.addToContGroups(new ListofContactgroups("Work", "+44", "111,222"));
        db.addToContGroups(new ListofContactgroups("Home", "+91", "333"));
        // getcontgroup joins name, prefix and numbers with "&~" and "~"; an update replaces a
        // group's numbers, and an unknown group gives an empty string.
        assertEquals("Work&~+44~111,222", db.getGroupList().get(0).getcontgroup());
        db.UpdateGroupContacts("111,222,444", "Work");
        assertEquals("111,222,444", db.getGroupContacts("Work"));
        assertEquals("333", db.getGroupContacts("Home"));
        assertEquals("", db.getGroupContacts("School"));
        assertEquals("Home", db.getGroupnames().get(1).getgroupname());
        assertEquals(2, db.getGroupCount());

        db.addToNickname(new NickNameList("111", "Boss", 0, ""));
        // A new object given id 1 identifies the stored row for deletion.
        NickNameList stored = new NickNameList("111", "Boss", 0, "");
        stored.setId(1);
        assertEquals(1, db.getNickNameCount());
        db.deleteNickname(stored);
        assertEquals(0, db.getNickNameCount());

        // The private constructor opens the same database file at version 2, taking the upgrade
        // path, after which the prefix and group tables are expected to be empty.
        Constructor<DatabaseHandler> next = DatabaseHandler.class.getDeclaredConstructor(Context.class, String.class, int.class);
        next.setAccessible(true);
        DatabaseHandler upgraded = next.newInstance(app(), "smsManager.db", 2);
        assertEquals(0, upgraded.getPrefixCount());
        assertEquals(0, upgraded.getGroupCount());
    }

    @Test
    public void theContactCacheAndTheChosenContactsAreKeptApart() {
        DatabaseHandlerSu db = DatabaseHandlerSu.getInstance(app());
        db.addToAllContacts(new AllContactList("7", "9811111111", "Asha", "asha@example.com"));
        db.addToNickname(new NickNameList("9822222222", "Bala", 8, "bala@example.com"));
        Cursor all = db.getAllDBContacts();
        all.moveToFirst();
        // Cache rows hold contact id, number, name and email in columns 1 to 4; chosen rows hold
        // number, name, id and email, with the int id read back as "8".
        assertEquals(Arrays.asList("7", "9811111111", "Asha", "asha@example.com"),
                Arrays.asList(all.getString(1), all.getString(2), all.getString(3), all.getString(4)));
        Cursor chosen = db.getSelectedDBContacts();
        chosen.moveToFirst();
        assertEquals(Arrays.asList("9822222222", "Bala", "8", "bala@example.com"),
                Arrays.asList(chosen.getString(1), chosen.getString(2), chosen.getString(3), chosen.getString(4)));
        // This cursor is opened before a second chosen contact is added and the cache is cleared;
        // its count of 2 includes the later row, and clearing the cache leaves chosen rows alone.
        Cursor live = db.getSelectedDBContacts();
        db.addToNickname(new NickNameList("9833333333", "Chitra", 9, ""));
        db.deleteAllDBContacts();
        assertEquals(2, live.getCount());
        assertEquals(0, db.getAllDBContacts().getCount());
        db.deleteSelectedDBContacts();
        assertEquals(0, db.getSelectedDBContacts().getCount());
    }

    @Test
    public void settingsOutliveTheInstanceAndKeepTheirDefaults() {
        // Defaults are "0" selected contacts and no stored country code.
        assertEquals("0", preference().getSelectedContacts());
        assertNull(preference().getIMRegCountryCode());
        preference().putSosSetting("Asha", "9811111111");
        preference().putActivationTime(42L);
        preference().setEulaAccepted(true);
        // Nulling the singleton makes getInstance build a new one, so the values read back must
        // come from persistent storage.
        ReflectionHelpers.setStaticField(RoadAidPreference.class, "SOSPreference", null);
        assertEquals("Asha", preference().getSosSettingName());
        assertEquals("9811111111", preference().getSosSettingNumber());
        assertEquals(42L, preference().getActivationTime());
        assertEquals(true, preference().getEulaAccepted());
    }

    @Test
    public void areaComparatorOrdersByNickname() {
        List<NickNameList> list = new ArrayList<>();
        for (String nick : new String[]{"bala", "Chitra", "Asha"}) {
            list.add(new NickNameList("1", nick, 0, ""));
        }
        // The order is case-sensitive: "A" and "C" sort before lower-case "b", so the lower-case
        // name comes last.
        Collections.sort(list, new AreaComparator());
        List<String> order = new ArrayList<>();
        for (NickNameList nick : list) {
            order.add(nick.getNickname());
        }
        assertEquals(Arrays.asList("Asha", "Chitra", "bala"), order);
    }
}
