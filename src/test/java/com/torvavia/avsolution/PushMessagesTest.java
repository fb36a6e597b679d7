/*
 * Hands push messages to PushNotificationService as an intent whose "message" extra is one JSON
 * string with msg, msgtype, ticketid and data. It then checks the notification posted and how the
 * open screens' static lists change. In these tests, msgtype 1 carries a new ticket, 2 and 3 carry
 * a chat entry, and 4 closes a ticket. Each test first logs in and opens the list, or the ticket
 * detail, that should react before it pushes.
 */
package com.torvavia.avsolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import in.sam.admin.admin_homepage;
import in.sam.admin.admin_homepage_support_detail;
import in.sam.customer.customer_support_list;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Push messages through PushNotificationService, as the GCM host delivers them. */
public class PushMessagesTest extends AppTestBase {

    /**
     * Its shadow lists every notification posted since the test began, which push() reads.
     */
    private NotificationManager notifications() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Delivers a message as the GCM host does and waits for its notification. */
    private Notification push(String msgtype, String ticketId, JSONObject data) throws Exception {
        // msg becomes the notification text, and the checks below compare it with the ticket id.
        JSONObject message = new JSONObject().put("msg", "Ticket update " + ticketId).put("msgtype", msgtype)
                .put("ticketid", ticketId).put("data", data);
        Intent intent = new Intent(context, PushNotificationService.class).putExtra("message", message.toString());
        // create() runs onCreate before startCommand delivers the intent once, with start id 1.
        Robolectric.buildService(PushNotificationService.class, intent).create().startCommand(0, 1);
        // The notification may only be posted after queued work runs on the main looper, so this
        // waits. Each test pushes once, so the first notification is this message's.
        waitFor(() -> !shadowOf(notifications()).getAllNotifications().isEmpty());
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals(context.getString(R.string.app_name), shadowOf(notification).getContentTitle());
        assertEquals("Ticket update " + ticketId, shadowOf(notification).getContentText());
        return notification;
    }

    /**
     * Builds the data of a chat message. UserType follows the types the tests log in with: 2 for
     * the customer's side and 1 for the admin's.
     */
    private static JSONObject chat(String ticketId, String text, String userType) throws Exception {
        return new JSONObject().put("Ticketid", ticketId).put("Description", text).put("CreatedDateTime1", "17-12-2026 10:00").put("UserType", userType);
    }

    /**
     * Taps the first row's ticket id, then pauses the list as the detail screen covers it, so only
     * the detail screen lays out while the push is handled.
     */
    private admin_homepage_support_detail openFirstTicket(android.app.Activity list) {
        ListView view = list.findViewById(R.id.list);
        tap(row(view, 0).findViewById(R.id.txt_support_id));
        pause(list);
        return open(admin_homepage_support_detail.class, next(list));
    }

    @Test
    public void anAdminsNewTicketTopsTheOpenTabAndTheNotificationOpensTheHome() throws Exception {
        loginAs("2", "1", "0");
        open(admin_homepage.class);
        // The admin's open tab starts with two tickets, and the pushed ticket must become its
        // first row.
        waitFor(() -> App_Constants.current_loading_list.size() == 2);
        JSONObject ticket = new JSONObject().put("ticketId", "9").put("ticketnumber", "TKT9").put("status", "0")
                .put("customername", "Rahul Das").put("customermobile", "5550000012");
        Notification notification = push("1", "9", ticket);
        waitFor(() -> "TKT9".equals(App_Constants.current_loading_list.get(0).getTicketnumber()));

        // The notification opens admin_homepage, with the whole message, msgtype included, in the
        // "page_diversion" extra.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(admin_homepage.class.getName(), opens.getComponent().getClassName());
        assertEquals("1", new JSONObject(opens.getStringExtra("page_diversion")).getString("msgtype"));
    }

    @Test
    public void anAdminSeesANewChatMessageOfTheOpenTicket() throws Exception {
        loginAs("2", "1", "0");
        admin_homepage home = open(admin_homepage.class);
        waitFor(() -> App_Constants.current_loading_list.size() == 2);
        openFirstTicket(home);
        // A chat message for ticket 4 arrives while the detail screen is open and is added to
        // chat_data.
        push("3", "4", chat("4", "Please hurry", "2"));
        waitFor(() -> !App_Constants.chat_data.isEmpty());
        assertEquals("Please hurry", App_Constants.chat_data.get(0).getDescription());
    }

    @Test
    public void aCustomersTicketMovesToInProgressAndTheNotificationOpensThatTab() throws Exception {
        loginAs("11", "2", "1");
        customer_support_list tickets = open(customer_support_list.class);
        waitFor(() -> App_Constants.current_loading_list.size() == 1);
        openFirstTicket(tickets);
        // msgtype 2 sets the detail status to In Progress, appends the chat line, and moves TKT3
        // from the open list to the in-progress list.
        Notification notification = push("2", "3", chat("3", "We are on it", "1"));
        waitFor(() -> "In Progress".equals(admin_homepage_support_detail.txt_status.getText().toString()));
        assertEquals("We are on it", App_Constants.chat_data.get(App_Constants.chat_data.size() - 1).getDescription());
        assertEquals("TKT3", App_Constants.ticket_work_data.get(0).getTicketnumber());
        assertTrue(App_Constants.ticket_open_data.isEmpty());

        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        // This notification opens the customer's ticket list instead, which then loads its
        // in-progress tab from SERVER.
        assertEquals(customer_support_list.class.getName(), opens.getComponent().getClassName());
        open(customer_support_list.class, opens);
        // the stand-in has not moved TKT3, so its in-progress tab holds TKT2 alone
        waitFor(() -> App_Constants.current_loading_list.size() == 1
                && "TKT2".equals(App_Constants.current_loading_list.get(0).getTicketnumber()));
    }

    @Test
    public void aCustomersClosedTicketShowsClosedWithoutReplyControls() throws Exception {
        loginAs("11", "2", "1");
        customer_support_list tickets = open(customer_support_list.class);
        waitFor(() -> App_Constants.current_loading_list.size() == 1);
        openFirstTicket(tickets);
        // msgtype 4 needs no data: the detail shows Closed, hides the reply button, and TKT3 moves
        // to the closed list.
        push("4", "3", new JSONObject());
        waitFor(() -> "Closed".equals(admin_homepage_support_detail.txt_status.getText().toString()));
        assertEquals(View.GONE, admin_homepage_support_detail.btn_reply.getVisibility());
        assertEquals("TKT3", App_Constants.ticket_close_data.get(0).getTicketnumber());
    }
}
