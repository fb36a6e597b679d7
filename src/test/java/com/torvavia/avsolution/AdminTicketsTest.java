/*
 * Covers the admin home's open, in-progress and closed ticket tabs, paging of the ticket list, the
 * super-admin-only management area and the confirm-on-back dialog. It also covers the ticket
 * detail with its chat and pull-to-reload, calling the customer, closing a ticket and replying.
 * The tests follow tickets through App_Constants' static lists and the tickets table's status
 * values. Detail screens are reached by tapping a row's ticket number and opening the intent that
 * tap produced.
 */
package com.torvavia.avsolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import in.sam.admin.admin_homepage;
import in.sam.admin.admin_homepage_support_detail;
import in.sam.admin.support_chat;
import in.sam.extra.PullToRefreshListView;
import in.sam.extra.universal_thread;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The admin home's ticket tabs, the ticket detail and the reply screen. */
public class AdminTicketsTest extends AppTestBase {

    /**
     * Logs in with the given user type and waits until the open tickets have loaded, so each test
     * starts from a filled open tab.
     */
    private admin_homepage home(String userType) {
        loginAs("1", userType, "0");
        admin_homepage home = open(admin_homepage.class);
        waitFor(() -> !App_Constants.ticket_open_data.isEmpty());
        return home;
    }

    /**
     * Scans the tickets table for the id and returns its status, or null when the id is absent.
     */
    private static String status(String ticketId) {
        for (Map<String, String> ticket : SERVER.rows("tickets")) {
            if (ticket.get("ticketId").equals(ticketId)) {
                return ticket.get("status");
            }
        }
        return null;
    }

    /** Taps a row's ticket number, as the user opens a ticket. */
    private admin_homepage_support_detail openTicket(admin_homepage home, int row) {
        ListView list = home.findViewById(R.id.list);
        // A ticket opens by tapping its number field in the row, not the whole row.
        tap(row(list, row).findViewById(R.id.txt_support_id));
        Intent intent = next(home);
        assertEquals(admin_homepage_support_detail.class.getName(), intent.getComponent().getClassName());
        return open(admin_homepage_support_detail.class, intent);
    }

    @Test
    public void tabsListTheTicketsOfEachStatus() {
        admin_homepage home = home("0");
        // The open tab lists the newest ticket first, so TKT4 comes before TKT3.
        assertEquals(List.of("TKT4", "TKT3"), shownTickets());
        backToOpenBeforeTheInProgressPage(home);
        assertEquals(List.of("TKT4", "TKT3"), shownTickets());
        tap(home.findViewById(R.id.btn_working));
        waitFor(() -> shownTickets().equals(List.of("TKT2")));
        tap(home.findViewById(R.id.btn_closed));
        waitFor(() -> shownTickets().equals(List.of("TKT1")));
        tap(home.findViewById(R.id.btn_open));
        // This is asserted without waiting, so returning to the open tab shows the list that was
        // already loaded.
        assertEquals(List.of("TKT4", "TKT3"), shownTickets());
        // User type "0" sees the management area; test
        // managementIsForTheSuperAdminOnlyAndBackAsksFirst shows that type "1" does not.
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_management).getVisibility());
    }

    @Test
    public void theNextPageKeepsTheScrollPosition() throws Exception {
        // Adds 88 tickets, which with the 2 already open makes 90. The first load shows 80, and
        // scrolling to row 79 loads the remaining 10.
        for (int i = 0; i < 88; i++) {
            GeneralWSCall.create_support_ticket("1", "Noise " + i);
        }
        admin_homepage home = home("0");
        waitFor(() -> shownTickets().size() == 80);
        ListView list = home.findViewById(R.id.list);
        list.setSelection(79);
        waitFor(() -> shownTickets().size() == 90);
        // A first visible position above 60 proves that the appended page did not reset the
        // scroll.
        assertTrue(list.getFirstVisiblePosition() > 60);
    }

    @Test
    public void managementIsForTheSuperAdminOnlyAndBackAsksFirst() {
        admin_homepage home = home("1");
        assertEquals(View.GONE, home.findViewById(R.id.layout_management).getVisibility());
        // Back only opens a dialog; the screen finishes after the positive answer.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing() && !home.isFinishing());
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(home.isFinishing());
    }

    @Test
    public void detailShowsTheTicketAndItsChatAndPullReloads() throws Exception {
        admin_homepage home = home("0");
        tap(home.findViewById(R.id.btn_working));
        waitFor(() -> shownTickets().equals(List.of("TKT2")));
        admin_homepage_support_detail detail = openTicket(home, 0);
        waitFor(() -> App_Constants.chat_data.size() == 2);
        assertEquals("TKT2", admin_homepage_support_detail.txt_support_id.getText().toString());
        assertEquals("Meera Iyer", admin_homepage_support_detail.txt_customer_name.getText().toString());
        assertEquals("In Progress", admin_homepage_support_detail.txt_status.getText().toString());

        // A chat message is added on the server first. The pull then goes from y = 10 to y = 300,
        // which is 290 and past PULL_DISTANCE of 100, while the list is at its top, so onRefresh
        // reloads the chat to 3 messages.
        GeneralWSCall.insert_chat("11", "2", "Any update?");
        PullToRefreshListView list = detail.findViewById(R.id.list);
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, 10, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 300, 0));
        waitFor(() -> App_Constants.chat_data.size() == 3);
        assertEquals("Any update?", App_Constants.chat_data.get(2).getDescription());
    }

    @Test
    public void callingTheCustomerAsksAndNeedsThePermission() {
        admin_homepage_support_detail detail = openTicket(home("0"), 0);
        // Without CALL_PHONE, confirming the dialog starts no activity, so next returns null.
        tap(admin_homepage_support_detail.txt_number);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(null, next(detail));

        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(admin_homepage_support_detail.txt_number);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        Intent call = next(detail);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550000012", call.getDataString());
    }

    @Test
    public void closingAnOpenTicketMovesItToTheClosedTab() {
        admin_homepage home = home("0");
        // Row 1 of the open tab is TKT3.
        admin_homepage_support_detail detail = openTicket(home, 1);
        assertEquals("TKT3", admin_homepage_support_detail.txt_support_id.getText().toString());
        tap(admin_homepage_support_detail.btn_closed);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(detail::isFinishing);
        // A closed ticket has status "2" on the server. It is appended to the closed list and
        // leaves the open tab.
        assertEquals("2", status("3"));
        assertEquals("TKT3", App_Constants.ticket_close_data.get(App_Constants.ticket_close_data.size() - 1).getTicketnumber());
        assertEquals(List.of("TKT4"), shownTickets());
    }

    @Test
    public void closingAfterAReplyOnTheDetailClosesThatTicketOnly() {
        admin_homepage home = home("0");
        tap(row(home.findViewById(R.id.list), 0).findViewById(R.id.txt_support_id));
        // The home is paused before the detail opens.
        pause(home);
        admin_homepage_support_detail detail = open(admin_homepage_support_detail.class, next(home));
        // The detail's reply task is run directly, and the reply moves TKT4 into the in-progress
        // list.
        universal_thread.executeAsyncTask(detail.new chat_insert("On my way"), (Void[]) null);
        waitFor(() -> App_Constants.ticket_work_data.stream().anyMatch(t -> t.getTicketnumber().equals("TKT4")));
        tap(admin_homepage_support_detail.btn_closed);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(detail::isFinishing);
        assertEquals("2", status("4"));
        assertEquals("TKT4", App_Constants.ticket_close_data.get(App_Constants.ticket_close_data.size() - 1).getTicketnumber());
        // Closing afterwards closes TKT4, the ticket the detail shows, while TKT3 stays open.
        assertEquals(List.of("TKT3"), App_Constants.ticket_open_data.stream().map(t -> t.getTicketnumber()).toList());
    }

    @Test
    public void anAdminReplyMovesAnOpenTicketToInProgress() {
        admin_homepage home = home("0");
        admin_homepage_support_detail detail = openTicket(home, 0);
        tap(admin_homepage_support_detail.btn_reply);
        Intent intent = next(detail);
        support_chat chat = open(support_chat.class, intent);
        EditText box = chat.findViewById(R.id.edt_name);

        // A one-character reply is rejected with an error.
        box.setText("k");
        tap(chat.findViewById(R.id.btn_done));
        assertNotNull(box.getError());

        box.setText("A technician will call you");
        tap(chat.findViewById(R.id.btn_done));
        // Sending sets the ticket's status to "1" and empties the box. The wait covers both
        // because the send finishes in the background.
        waitFor(() -> "1".equals(status("4")) && box.getText().length() == 0);
        assertEquals("A technician will call you", App_Constants.chat_data.get(App_Constants.chat_data.size() - 1).getDescription());
        assertEquals("In Progress", ((TextView) support_chat.txt_status).getText().toString());
        assertEquals("TKT4", App_Constants.ticket_work_data.get(App_Constants.ticket_work_data.size() - 1).getTicketnumber());
        assertEquals(List.of("TKT3"), App_Constants.ticket_open_data.stream().map(t -> t.getTicketnumber()).toList());
    }
}
