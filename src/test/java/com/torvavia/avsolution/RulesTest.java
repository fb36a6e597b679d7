/*
 * Tests the app's rules and failure paths. They cover duplicate removal in the admin ticket list,
 * the login box's character filter, closing of database lookups, reuse of a stored push
 * registration, and a customer form that the web service refuses.
 */
package com.torvavia.avsolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.widget.EditText;

import in.sam.admin.admin_homepage;
import in.sam.admin.customer_add;
import in.sam.arraydata.admin_home_data;
import in.sam.extra.DataBase;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The rules and error paths that the jobs rest on. */
public class RulesTest extends AppTestBase {

    private static admin_home_data ticket(String id) {
        admin_home_data ticket = new admin_home_data();
        ticket.ticketId = id;
        return ticket;
    }

    @Test
    public void clearedDataDropsLaterDuplicatesInPlaceAndStopsAtANullId() {
        // Trace: A and B are kept, a is dropped as a repeat of A whatever its case, C is kept and
        // the second B is dropped, leaving A, B, C in the same list.
        List<admin_home_data> tickets = new ArrayList<>(List.of(ticket("A"), ticket("B"), ticket("a"), ticket("C"), ticket("B")));
        admin_homepage.cleared_data(tickets);
        assertEquals(List.of("A", "B", "C"), tickets.stream().map(admin_home_data::getTicketId).collect(Collectors.toList()));

        // With a null id first, the list comes back with all three entries, so the repeated D is
        // not removed.
        List<admin_home_data> broken = new ArrayList<>(List.of(ticket(null), ticket("D"), ticket("D")));
        assertEquals(3, admin_homepage.cleared_data(broken).size());
    }

    @Test
    public void theLoginFilterDropsTheFirstOfAdjacentSpecialCharactersOfItsOwnBox() {
        EditText box = new EditText(context);
        EditText other = new EditText(context);
        App_Constants.editbox_filter(box);
        App_Constants.editbox_filter(other);
        // Keys are inserted one at a time at the cursor, as typing would do. Trace: + followed by
        // - drops the +, and - followed by ( drops the -, leaving 55(1.
        for (char key : "55+-(1".toCharArray()) {
            box.getText().insert(box.getSelectionStart(), String.valueOf(key));
        }
        assertEquals("55(1", box.getText().toString());
        // Each box has its own filter, so typing into one leaves the other empty.
        assertEquals("", other.getText().toString());
    }

    @Test
    public void storingASuggestionClosesItsLookup() {
        List<Cursor> lookups = new ArrayList<>();
        // Records every Cursor the lookups hand out, so the test can later check that each one was
        // closed.
        DataBase database = new DataBase(context) {
            @Override
            public Cursor getname(String name, String area) {
                lookups.add(super.getname(name, area));
                return lookups.get(lookups.size() - 1);
            }

            @Override
            public Cursor getproduct(String name) {
                lookups.add(super.getproduct(name));
                return lookups.get(lookups.size() - 1);
            }
        };
        database.open_database();
        database.insertname("Meera Iyer", "name");
        database.insertproduct("Frost Free Refrigerator RF-200");
        assertEquals(List.of("Meera Iyer"), database.get_search_name("meera", "name"));
        // Exactly two lookups are expected across the two inserts and the search, and none may be
        // left open.
        assertTrue(lookups.size() == 2 && lookups.stream().allMatch(Cursor::isClosed));
        database.close();
    }

    @Test
    public void aStoredRegistrationIsHandedBackWithoutANewOne() {
        loginscreen screen = Robolectric.buildActivity(loginscreen.class).get();
        GCMClientManager manager = new GCMClientManager(screen, "100000000001");
        // The one-element arrays are holders that the anonymous handlers can write into.
        String[] first = new String[1];
        boolean[] isNew = new boolean[2];
        manager.registerIfNeeded(new GCMClientManager.RegistrationCompletedHandler() {
            @Override
            public void onSuccess(String registrationId, boolean isNewRegistration) {
                first[0] = registrationId;
                isNew[0] = isNewRegistration;
            }
        });
        waitFor(() -> first[0] != null);
        manager.registerIfNeeded(new GCMClientManager.RegistrationCompletedHandler() {
            @Override
            public void onSuccess(String registrationId, boolean isNewRegistration) {
                assertEquals(first[0], registrationId);
                isNew[1] = isNewRegistration;
            }
        });
        // The first call reports a new registration, and the second hands back the same id marked
        // as not new.
        assertTrue(isNew[0]);
        assertFalse(isNew[1]);
    }

    @Test
    public void aRefusedCustomerIsLoggedAndTheFormStaysOpen() {
        loginAs("1", "0", "0");
        customer_add add = open(customer_add.class);
        // The number is the one the login tests use for an existing customer user.
        String[][] form = {{"firstname", "Meera"}, {"lastname", "Iyer"}, {"email", "meera2@example.com"}, {"number", "5550000011"},
                {"address", "12 Lake Road"}, {"area", "Deccan"}, {"city", "Pune"}, {"state", "Maharashtra"}};
        fill(add, form);
        tap(add.findViewById(R.id.btn_add));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(add.getString(R.string.try_again), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        // The customers table still has its three rows, so no customer was added.
        assertEquals(3, SERVER.rows("customers").size());
    }
}
