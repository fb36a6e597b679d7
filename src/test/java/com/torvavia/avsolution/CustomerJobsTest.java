/*
 * Drives the customer screens as user 11 of customer 1 and checks what their lists, forms and
 * toasts show against the rows that SERVER holds. The screens read the stored session, so every
 * test logs in with loginAs, directly or through home(), before it opens a screen. It then waits
 * on a static list, such as customer_homepage.product_data or App_Constants.current_loading_list,
 * that the screen fills as its replies arrive. A screen hands over to the next by starting an
 * activity, so a test takes the intent with next(...) and opens it itself, then reads back the
 * rows a submit added to SERVER's tables.
 */
package com.torvavia.avsolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import in.sam.admin.admin_clustor;
import in.sam.admin.admin_enquiry_list;
import in.sam.admin.admin_homepage_support_detail;
import in.sam.admin.support_chat;
import in.sam.customer.customer_enquiry;
import in.sam.customer.customer_enquiry_form;
import in.sam.customer.customer_homepage;
import in.sam.customer.customer_product_list;
import in.sam.customer.customer_support_creation;
import in.sam.customer.customer_support_list;
import in.sam.extra.PullToRefreshListView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The customer's home, products, tickets and enquiries, as customer 1 (Meera). */
public class CustomerJobsTest extends AppTestBase {

    /**
     * Logs in as user 11 (type 2, customer 1) and opens the home screen. It returns only once
     * product_data holds two machines, and the tests that call it rely on that list being filled.
     */
    private customer_homepage home() {
        loginAs("11", "2", "1");
        customer_homepage home = open(customer_homepage.class);
        waitFor(() -> customer_homepage.product_data.size() == 2);
        return home;
    }

    private static String target(Activity from) {
        return next(from).getComponent().getShortClassName();
    }

    @Test
    public void homeLoadsTheMachinesAndEachTileOpensItsScreen() {
        customer_homepage home = home();
        assertEquals("Frost Free Refrigerator", customer_homepage.product_data.get(0).getPrductname());
        // The arrays run in parallel: tile i must start screens[i]. touch() sends a down and an up
        // event, because these tiles react to touches rather than clicks.
        int[] tiles = {R.id.img_view_ticket, R.id.img_product, R.id.img_cluster, R.id.img_create_ticket, R.id.img_enquiry};
        Class<?>[] screens = {customer_support_list.class, customer_product_list.class, admin_clustor.class,
                customer_support_creation.class, customer_enquiry.class};
        // next() takes each started intent off the queue, so each check sees only the intent of
        // the tile just touched.
        for (int i = 0; i < tiles.length; i++) {
            touch(home.findViewById(tiles[i]));
            assertEquals(screens[i].getName(), next(home).getComponent().getClassName());
        }
        // Back on the home screen asks for confirmation first, and only the positive answer
        // finishes the activity.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(home.isFinishing());
    }

    @Test
    public void myProductsShowRowsAndPullToRefreshReloads() throws Exception {
        home();
        customer_product_list products = open(customer_product_list.class);
        PullToRefreshListView list = products.findViewById(R.id.list_item);
        // Builds row 0 straight from the adapter, so the bound texts are checked without the row
        // having to be laid out on screen.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("RF-200", ((TextView) row.findViewById(R.id.txt_code)).getText().toString());
        assertEquals("10-01-2026", ((TextView) row.findViewById(R.id.txt_purchase)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_support).getVisibility());

        // Changes SERVER's data behind the screen's back, so product_data can grow from two to
        // three only if the list reloads.
        GeneralWSCall.associate_product("1", "4", "1");
        // A touch down at y 10 and up at y 300 is a downward drag of 290 pixels, the pull that
        // PullToRefreshListView answers with a reload.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 300, 0));
        waitFor(() -> customer_homepage.product_data.size() == 3);
    }

    @Test
    public void withNoProductsTheEmptyMessageShows() {
        // User 13 of customer 3 owns no products; the list screen then shows layout_second in
        // place of layout_first.
        loginAs("13", "2", "3");
        open(customer_homepage.class);
        customer_product_list products = open(customer_product_list.class);
        assertEquals(View.VISIBLE, products.findViewById(R.id.layout_second).getVisibility());
        assertEquals(View.GONE, products.findViewById(R.id.layout_first).getVisibility());
    }

    @Test
    public void raiseATicketFromAProductRow() {
        home();
        customer_product_list products = open(customer_product_list.class);
        PullToRefreshListView list = products.findViewById(R.id.list_item);
        // Row 1's support button starts the ticket form, which opens on that row's product,
        // TV-043, with the customer's two products in its spinner.
        tap(row(list, 1).findViewById(R.id.btn_support));
        customer_support_creation form = open(customer_support_creation.class, next(products));
        Spinner spinner = form.findViewById(R.id.spinner);
        assertEquals(2, spinner.getCount());
        assertEquals("TV-043", ((TextView) form.findViewById(R.id.txt_code)).getText().toString());
        // Picking entry 0 switches the form to the first product, and the code text only changes
        // after the looper runs, so the test waits instead of asserting.
        spinner.setSelection(0);
        waitFor(() -> ((TextView) form.findViewById(R.id.txt_code)).getText().toString().equals("RF-200"));

        EditText box = form.findViewById(R.id.edt_name);
        // A two-letter description is refused: the form marks the box with an error.
        box.setText("ok");
        tap(form.findViewById(R.id.btn_done));
        assertNotNull(box.getError());
        box.setText("");
        // Inserting key by key at the cursor, as a keyboard does, lets the box act on each
        // character as it arrives. "Ice builds up..?" ends up as "Ice builds up?", with the two
        // dots dropped.
        for (char key : "Ice builds up..?".toCharArray()) {
            box.getText().insert(box.getSelectionStart(), String.valueOf(key));
        }
        assertEquals("Ice builds up?", box.getText().toString());
        tap(form.findViewById(R.id.btn_done));
        waitFor(form::isFinishing);
        // The new ticket lands at index 4 of the tickets table, with status 0 and
        // customerproductid 1, the product picked above. The toast quotes the number that SERVER
        // gave it.
        Map<String, String> ticket = SERVER.rows("tickets").get(4);
        assertEquals("Ice builds up?", ticket.get("description"));
        assertEquals("0", ticket.get("status"));
        assertEquals("1", ticket.get("customerproductid"));
        assertEquals("Your ticket TKT101 is registered", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myTicketsListOnlyMineAndAReplyKeepsTheStatus() {
        loginAs("11", "2", "1");
        customer_support_list tickets = open(customer_support_list.class);
        // User 11 has one ticket on each tab: TKT3 open, TKT2 in progress and TKT1 closed.
        waitFor(() -> shownTickets().equals(List.of("TKT3")));
        // The in-progress page arrives after the user has gone back to the open tab, and it must
        // not replace the open tab's list.
        backToOpenBeforeTheInProgressPage(tickets);
        assertEquals(List.of("TKT3"), shownTickets());
        tap(tickets.findViewById(R.id.btn_working));
        waitFor(() -> shownTickets().equals(List.of("TKT2")));
        tap(tickets.findViewById(R.id.btn_closed));
        waitFor(() -> shownTickets().equals(List.of("TKT1")));
        tap(tickets.findViewById(R.id.btn_open));

        tapRow(tickets, R.id.list, 0);
        admin_homepage_support_detail detail = open(admin_homepage_support_detail.class, next(tickets));
        // A customer viewing a ticket gets no close button, only reply.
        assertEquals(View.GONE, admin_homepage_support_detail.btn_closed.getVisibility());
        tap(admin_homepage_support_detail.btn_reply);
        support_chat chat = open(support_chat.class, next(detail));
        EditText box = chat.findViewById(R.id.edt_name);
        box.setText("Still loose");
        tap(chat.findViewById(R.id.btn_done));
        // The box is cleared once the send completes, so an empty box marks the reply as done.
        waitFor(() -> box.getText().length() == 0);
        assertEquals("Still loose", App_Constants.chat_data.get(App_Constants.chat_data.size() - 1).getDescription());
        // A customer's reply leaves the ticket's row at status 0, and the chat header still reads
        // Open.
        assertEquals("0", SERVER.rows("tickets").get(2).get("status"));
        assertEquals("Open", support_chat.txt_status.getText().toString());
    }

    @Test
    public void myTicketsKeepTheScrollPositionAsTheNextPageLoads() throws Exception {
        // With these 88 added to the seeded TKT3, the open tab has 89 tickets. The first page
        // stops at 80, and selecting row 79, the last one, makes the screen fetch the remaining 9.
        for (int i = 0; i < 88; i++) {
            GeneralWSCall.create_support_ticket("1", "Noise " + i);
        }
        loginAs("11", "2", "1");
        customer_support_list tickets = open(customer_support_list.class);
        waitFor(() -> shownTickets().size() == 80);
        ListView list = tickets.findViewById(R.id.list);
        list.setSelection(79);
        waitFor(() -> shownTickets().size() == 89);
        // A first visible row above 60 shows the list stayed near row 79 after the page was
        // appended, instead of jumping back to the top.
        assertTrue(list.getFirstVisiblePosition() > 60);
    }

    @Test
    public void enquiryFromTheCategoryGrid() {
        loginAs("11", "2", "1");
        customer_enquiry enquiry = open(customer_enquiry.class);
        GridView grid = enquiry.findViewById(R.id.gridView);
        // The grid fills from SERVER's three categories, and row() scrolls cell 1 into view before
        // it is read.
        waitFor(() -> grid.getAdapter().getCount() == 3);
        View cell = row(grid, 1);
        assertEquals("Washing Machine", ((TextView) cell.findViewById(R.id.txt_name)).getText().toString());
        ImageView picture = cell.findViewById(R.id.img_icon);
        // The icon is fetched from the image address set in AppTestBase. The wait passes once a
        // bitmap is in place, and its width of 32 shows it is the served picture.
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
        assertEquals(32, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());

        // The tapped category passes its id, "2", in the intent's "id" extra.
        grid.performItemClick(cell, 1, 1);
        Intent intent = next(enquiry);
        assertEquals("2", intent.getStringExtra("id"));
        customer_enquiry_form form = open(customer_enquiry_form.class, intent);
        assertEquals("Washing Machine", ((TextView) form.findViewById(R.id.txt_name)).getText().toString());
        EditText box = form.findViewById(R.id.edt_name);
        box.setText("?");
        tap(form.findViewById(R.id.btn_done));
        assertNotNull(box.getError());
        box.setText("Is a 9 kg model available?");
        tap(form.findViewById(R.id.btn_done));
        // A successful send finishes both the form and the category grid behind it.
        waitFor(() -> form.isFinishing() && enquiry.isFinishing());
        assertEquals(form.getString(R.string.enquiry_success), ShadowToast.getTextOfLatestToast());

        // Switches to the admin session (user 1, type 0) to confirm that the new enquiry reached
        // the admin list, where its category heads the list.
        loginAs("1", "0", "0");
        open(admin_enquiry_list.class);
        waitFor(() -> admin_enquiry_list.array_data.size() == 2);
        assertEquals("Washing Machine", admin_enquiry_list.array_data.get(0).getProductcategoryname());
    }

    @Test
    public void enquiryFromAFixedTileIsSentWithoutACategoryAndAFailedSendAsksAgain() throws Exception {
        loginAs("11", "2", "1");
        customer_enquiry enquiry = open(customer_enquiry.class);
        // The fixed Television tile starts the same form but puts no "id" extra in the intent.
        tap(enquiry.findViewById(R.id.layout_tv));
        Intent intent = next(enquiry);
        assertNull(intent.getStringExtra("id"));
        customer_enquiry_form form = open(customer_enquiry_form.class, intent);
        assertEquals("Television", ((TextView) form.findViewById(R.id.txt_name)).getText().toString());
        ((EditText) form.findViewById(R.id.edt_name)).setText("Wall mount price?");
        // With SERVER stopped, the send fails: the form shows the try_again toast and stays open
        // with the text kept. The second tap, sent after SERVER is back on the same port, stores
        // the enquiry at index 1.
        offline(() -> {
            tap(form.findViewById(R.id.btn_done));
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        });
        assertEquals(form.getString(R.string.try_again), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        tap(form.findViewById(R.id.btn_done));
        waitFor(form::isFinishing);
        assertEquals("Wall mount price?", SERVER.rows("enquiries").get(1).get("description"));
    }
}
