/*
 * Exercises the admin's customer screens: adding a customer and associating products, searching
 * and paging, the profile editor, a customer's products, the customer map, and the failure log.
 * Each test logs in and then drives the screens by taps and typing. Results are awaited with
 * waitFor and checked both on the screens' static lists and in SERVER's tables. The map is checked
 * through the text of its fragment's view, which lists the marker count and positions.
 */
package com.torvavia.avsolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import in.sam.admin.admin_association_customer;
import in.sam.admin.admin_association_customer_machine;
import in.sam.admin.admin_association_customer_machine_list;
import in.sam.admin.admin_clustor;
import in.sam.admin.admin_homepage;
import in.sam.admin.client_profile_view;
import in.sam.admin.customer_add;
import in.sam.admin.customer_page;
import in.sam.admin.customer_search;
import in.sam.customer.customer_product;
import in.sam.extra.universal_thread;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The customer map, customers, association and the failure log. */
public class AdminCustomersTest extends AppTestBase {

    /**
     * Returns the first customers row with that mobile number, or null when there is none. Tests
     * rely on the null after a delete.
     */
    private static Map<String, String> customer(String mobile) {
        return SERVER.rows("customers").stream().filter(c -> c.get("MobileNo").equals(mobile)).findFirst().orElse(null);
    }

    @Test
    public void addACustomerThenAssociateProducts() throws Exception {
        loginAs("1", "0", "0");
        customer_page page = open(customer_page.class);
        tap(page.findViewById(R.id.img_add));
        customer_add add = open(customer_add.class, next(page));
        // The one-letter last name "N" is rejected on the first try; "Nair" is typed in
        // afterwards.
        String[][] form = {{"firstname", "Leela"}, {"lastname", "N"}, {"email", "leela@example.com"}, {"number", "5550000020"},
                {"address", "3 Park Street"}, {"area", "Deccan"}, {"city", "Pune"}, {"state", "Maharashtra"}};
        fill(add, form);
        tap(add.findViewById(R.id.btn_add));
        assertNotNull(((EditText) add.findViewById(R.id.edt_lastname)).getError());
        type(add, R.id.edt_lastname, "Nair");
        tap(add.findViewById(R.id.btn_add));
        // the offer to associate follows the progress dialog
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        Intent intent = next(add);
        assertEquals(customer("5550000020").get("CustomerId"), intent.getStringExtra("id"));
        // Logging in with the new customer's number returns UserType "2" in the reply's first data
        // row. This shows that adding a customer also lets that customer log in.
        org.json.JSONObject login = new org.json.JSONObject(GeneralWSCall.Login_Data("5550000020", "device-2"));
        assertEquals("2", login.getJSONArray("data").getJSONObject(0).getString("UserType"));

        admin_association_customer_machine machines = open(admin_association_customer_machine.class, intent);
        // Done with no product picked only shows a toast.
        tap(machines.findViewById(R.id.btn_done));
        assertEquals("Please select any product", ShadowToast.getTextOfLatestToast());
        // Typing "o" fills the suggestion list with 4 entries.
        type(machines, R.id.edt_name, "o");
        waitFor(() -> ((ListView) machines.findViewById(R.id.list_item)).getCount() == 4);
        type(machines, R.id.edt_name, "washer");
        tap(machines.findViewById(R.id.img_search));
        waitFor(() -> admin_association_customer_machine.array_data.size() == 1);
        tapRow(machines, R.id.list, 0);
        type(machines, R.id.edt_name, "led");
        tap(machines.findViewById(R.id.img_search));
        // The name check is needed because array_data still holds the single washer result from
        // the previous search, with the same size of 1.
        waitFor(() -> admin_association_customer_machine.array_data.size() == 1
                && admin_association_customer_machine.array_data.get(0).getName().startsWith("LED"));
        tapRow(machines, R.id.list, 0);
        // Picks survive a new search: one washer and one LED product, so the review screen lists
        // 2.
        tap(machines.findViewById(R.id.btn_done));

        admin_association_customer_machine_list review = open(admin_association_customer_machine_list.class, next(machines));
        assertEquals(2, ((ListView) review.findViewById(R.id.list)).getCount());
        tap(review.findViewById(R.id.btn_done));
        waitFor(review::isFinishing);
        String id = customer("5550000020").get("CustomerId");
        // Confirming the review stores one customerproducts row per pick, which is 2 for the new
        // customer.
        assertEquals(2, SERVER.rows("customerproducts").stream().filter(r -> r.get("CustomerId").equals(id)).count());
    }

    @Test
    public void associationStartsByPickingACustomer() {
        loginAs("1", "0", "0");
        customer_page page = open(customer_page.class);
        tap(page.findViewById(R.id.img_association));
        admin_association_customer pick = open(admin_association_customer.class, next(page));
        type(pick, R.id.edt_name, "rahul");
        tap(pick.findViewById(R.id.img_search));
        waitFor(() -> admin_association_customer.client_data.size() == 1);
        tapRow(pick, R.id.list, 0);
        Intent intent = next(pick);
        assertEquals(admin_association_customer_machine.class.getName(), intent.getComponent().getClassName());
        // Rahul's search result carries id "2" and his mobile number to the machine-picking
        // screen.
        assertEquals("2", intent.getStringExtra("id"));
        assertEquals("5550000012", intent.getStringExtra("number"));
    }

    /** 21 more customers in Pune, so that a search by city runs to a second page. */
    private void addGuests() throws Exception {
        loginAs("1", "0", "0");
        // The mobile numbers run from "55500001"+"10" = 5550000110 up to 5550000130 for i = 20.
        // Together with the Pune customers already stored, a city search finds 23.
        for (int i = 0; i < 21; i++) {
            GeneralWSCall.customer_detail("1", "0", "Guest", "Number" + i, "g" + i + "@example.com", "55500001" + (10 + i),
                    "1 Road", "Kothrud", "Pune", "Maharashtra", "1");
        }
    }

    /** Searches Pune by city, then picks the name field and scrolls: the next page is still of the city search. */
    private void searchByCityThenPickNameAndScroll(Activity screen, List<?> results) {
        ((Spinner) screen.findViewById(R.id.spinner)).setSelection(3);
        // The spinner was set to index 3 for a city search just before this search for "pune".
        type(screen, R.id.edt_name, "pune");
        tap(screen.findViewById(R.id.img_search));
        // The first page holds at least 20 results.
        waitFor(() -> results.size() >= 20);
        ((Spinner) screen.findViewById(R.id.spinner)).setSelection(0);
        ListView list = screen.findViewById(R.id.list);
        // The spinner has just been switched to the name field. Reaching 23 (20 + 3) shows that
        // the next page still searched by city rather than by the spinner's current field.
        list.setSelection(list.getCount() - 1);
        waitFor(() -> results.size() == 23);
    }

    @Test
    public void searchSuggestsAndPagesByTheSpinnersField() throws Exception {
        addGuests();
        customer_search search = open(customer_search.class);
        // "mee" matches only one customer name, which is offered as a suggestion.
        type(search, R.id.edt_name, "mee");
        ListView suggestions = search.findViewById(R.id.list_item);
        waitFor(() -> suggestions.getCount() == 1);
        assertEquals("Meera Iyer", suggestions.getAdapter().getItem(0));
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        searchByCityThenPickNameAndScroll(search, customer_search.client_data);
    }

    @Test
    public void theAssociationsCustomerSearchPagesByTheSearchedField() throws Exception {
        addGuests();
        // Runs the same paging check on the association screen's customer search.
        searchByCityThenPickNameAndScroll(open(admin_association_customer.class), admin_association_customer.client_data);
    }

    @Test
    public void aSecondSearchTapWhileAPageLoadsIsIgnored() {
        loginAs("1", "0", "0");
        // Builds the intent by hand, with name, number and id, so the test opens the machine
        // picker without the customer-picking step.
        Intent intent = new Intent(context, admin_association_customer_machine.class).putExtra("name", "Meera Iyer")
                .putExtra("number", "5550000011").putExtra("id", "1");
        admin_association_customer_machine machines = open(admin_association_customer_machine.class, intent);
        type(machines, R.id.edt_name, "o");
        waitFor(() -> ((ListView) machines.findViewById(R.id.list_item)).getCount() == 4);
        ListView list = machines.findViewById(R.id.list);
        // Both search touches are made inside one block synchronized on SERVER. The final count of
        // 4, not 8, shows that the second touch, made while the first page is still loading, adds
        // no second load.
        synchronized (SERVER) {
            touch(machines.findViewById(R.id.img_search));
            touch(machines.findViewById(R.id.img_search));
        }
        // The list's footer is shown while a page loads, so a count of 0 footers together with
        // some results marks the end of the load.
        waitFor(() -> list.getFooterViewsCount() == 0 && admin_association_customer_machine.array_data.size() > 0);
        assertEquals(4, admin_association_customer_machine.array_data.size());
    }

    @Test
    public void profileShowsEditsListsProductsAndDeletes() {
        loginAs("1", "0", "0");
        customer_search search = open(customer_search.class);
        type(search, R.id.edt_name, "Meera");
        tap(search.findViewById(R.id.img_search));
        waitFor(() -> customer_search.client_data.size() == 1);
        tapRow(search, R.id.list, 0);
        client_profile_view profile = open(client_profile_view.class, next(search));
        // Profile fields are shown with a ": " prefix.
        assertEquals(": Shivaji Nagar", ((TextView) profile.findViewById(R.id.txt_area)).getText().toString());
        shadowOf(profile.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(profile.findViewById(R.id.txt_number));
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("tel:5550000011", next(profile).getDataString());

        tap(profile.findViewById(R.id.img_edit));
        // Edit swaps the read-only layout for layout_editor. Done swaps it back once the save
        // finishes.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.layout_editor).getVisibility());
        type(profile, R.id.edt_city, "Pimpri");
        tap(profile.findViewById(R.id.btn_done));
        waitFor(() -> profile.findViewById(R.id.layout_show).getVisibility() == View.VISIBLE);
        assertEquals(": Pimpri", ((TextView) profile.findViewById(R.id.txt_city)).getText().toString());
        assertEquals("Pimpri", customer("5550000011").get("City"));

        tap(profile.findViewById(R.id.img_product));
        customer_product products = open(customer_product.class, next(profile));
        ListView bought = products.findViewById(R.id.list);
        // Meera has two associated products.
        waitFor(() -> bought.getAdapter().getCount() == 2);

        tap(profile.findViewById(R.id.img_delete));
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(profile::isFinishing);
        // Deleting removes the server row and also empties the search screen's list.
        assertEquals(null, customer("5550000011"));
        assertTrue(customer_search.client_data.isEmpty());
    }

    @Test
    public void aCustomersProductsKeepTheScrollPositionAsTheNextPageLoads() throws Exception {
        loginAs("1", "0", "0");
        // Adds 23 associations of product "4" to customer 1. The adapter shows 20 first and then
        // 25, which means this customer had 2 already.
        for (int i = 0; i < 23; i++) {
            GeneralWSCall.associate_product("1", "4", "1");
        }
        customer_product products = open(customer_product.class, new Intent(context, customer_product.class).putExtra("id", "1"));
        ListView list = products.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 20);
        list.setSelection(19);
        // Selecting row 19 loads the next page. A first visible position above 10 proves that the
        // list was not reset to the top when the 5 new rows were appended.
        waitFor(() -> list.getAdapter().getCount() == 25);
        assertTrue(list.getFirstVisiblePosition() > 10);
    }

    private static String mapText(admin_clustor map) {
        // The map fragment's view is a TextView, and its text lists the marker count and positions
        // for the tests to read.
        return ((TextView) map.getSupportFragmentManager().findFragmentById(R.id.mvRouteInfoMap).getView()).getText().toString();
    }

    private Location fix() {
        // Fine location is granted so the map screen may read the fix.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.5204);
        fix.setLongitude(73.8567);
        // The fix is stamped with the current time.
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    @Test
    public void mapShowsCustomersNearTheFirstFixAndOfATypedArea() {
        loginAs("1", "0", "0");
        // The last known location is set before the map opens, so the first fix is available at
        // start.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix());

        admin_clustor map = open(admin_clustor.class);
        // Three markers are expected: the device's own marker for user 1 plus customers near the
        // fix. The far customer at 19.0596 is left out.
        waitFor(() -> mapText(map).contains("markers: 3"));
        assertTrue(mapText(map).contains("user 1 @ 18.5204,73.8567"));
        assertTrue(mapText(map).contains("18.5167,73.8413"));
        assertFalse(mapText(map).contains("19.0596"));

        tap(map.findViewById(R.id.img_search));
        // A search with the field empty sets an error instead of searching.
        assertNotNull(((EditText) map.findViewById(R.id.edt_name)).getError());
        type(map, R.id.edt_name, "ban");
        ListView suggestions = map.findViewById(R.id.list_item);
        waitFor(() -> suggestions.getCount() == 1);
        assertEquals("Bandra", suggestions.getAdapter().getItem(0));
        tapRow(map, R.id.list_item, 0);
        tap(map.findViewById(R.id.img_search));
        // Picking the suggested area shows only that area's one customer, with the camera at zoom
        // 13.
        waitFor(() -> mapText(map).contains("markers: 1") && mapText(map).contains("19.0596,72.8295 zoom 13"));
    }

    @Test
    public void aFixThatArrivesAfterTheMapOpensIsOneDeviceMarker() {
        loginAs("1", "0", "0");
        Location fix = fix();
        admin_clustor map = open(admin_clustor.class);
        // Here the fix is delivered only after the map has opened.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        waitFor(() -> mapText(map).contains("markers: 3"));
        // Splitting with limit -1 keeps trailing empty parts, so the number of parts minus one
        // counts every occurrence. Exactly one device marker must result.
        assertEquals(1, mapText(map).split("user 1 @", -1).length - 1);
    }

    @Test
    public void aFailedCallIsWrittenToTheFailureLog() throws Exception {
        // User id 999 is unknown to the server, so the home screen's ticket load fails and writes
        // a line to the failure log.
        loginAs("999", "1", "0");
        open(admin_homepage.class);
        File log = new File(context.getFilesDir(), universal_thread.LOG_FILE);
        // The log is written after a background call, so the test waits for the file before
        // reading it.
        waitFor(log::exists);
        String text = new String(Files.readAllBytes(log.toPath()));
        assertTrue(text, text.contains("Issue in Ticket load") && text.contains("User id =999") && text.contains("No such user"));
    }
}
