/*
 * Receives cloud-messaging pushes, shows one status-bar notification per message and, on the main
 * thread, applies the pushed ticket or chat change to the app's shared static lists and to any
 * open ticket screens. onMessageReceived hands the bundle to createNotification, which parses the
 * "message" extra as JSON, posts set_pagging to the main looper and then builds a notification
 * whose tap target depends on the stored user id and type. set_pagging dispatches on "msgtype": 1
 * adds a new open ticket and 3 adds a chat line for users whose type is not "2", while 2 moves a
 * ticket to in-progress and 4 closes it for type-"2" users. Errors are swallowed without logging.
 */
package com.torvavia.avsolution;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.NotificationCompat;
import android.util.Log;
import android.view.View;

import com.google.android.gms.gcm.GcmListenerService;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import in.sam.admin.admin_homepage;
import in.sam.admin.admin_homepage_support_detail;
import in.sam.admin.support_chat;
import in.sam.arraydata.admin_home_data;
import in.sam.arraydata.support_chat_data;
import in.sam.customer.customer_support_list;
import in.sam.extra.share_prefrence;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class PushNotificationService extends GcmListenerService {
    /**
     * Preferences wrapper, recreated on each push in createNotification before set_pagging is
     * posted, so set_pagging on the main thread reads an assigned instance.
     */
    share_prefrence prefs;
    @Override
    public void onMessageReceived(String from, Bundle push_msg) {
        Log.e("GCM Working ", " PushNotificationService");
        createNotification(from, push_msg);
    }

    private void createNotification(String from, Bundle push_msg) {
        try {
            prefs=new share_prefrence(PushNotificationService.this);
            // Default tap target is the login screen; it is replaced below only when the stored
            // user id is not "a", ignoring case.
            PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 0, new Intent(getBaseContext(), loginscreen.class), 0);
            // The "message" extra must hold a JSON object with a "msg" string; if either is
            // missing or malformed, the catch below ends the method before anything is posted or
            // shown.
            final JSONObject jsonObject = new JSONObject(push_msg.getString("message"));
            String msg = jsonObject.getString("msg");
            // set_pagging changes views and adapters, which Android allows only on the main
            // thread, so it is queued on the main looper and may run after the notification is
            // already shown.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {

                @Override
                public void run() {
                    set_pagging(jsonObject);
                }
            });

            if(!prefs.GET_USER_ID().equalsIgnoreCase("a"))
            {
                // User type "2" opens the customer ticket list and any other type opens the admin
                // home page; both receive the whole push JSON as the "page_diversion" extra.
                if(prefs.GET_USER_TYPE().equalsIgnoreCase("2"))
                {
                    Intent mainIntent = new Intent(getBaseContext(),customer_support_list.class);
                    mainIntent.putExtra("page_diversion",jsonObject.toString());
                    // FLAG_UPDATE_CURRENT makes an existing matching pending intent take this
                    // intent's extras, so the latest push JSON is delivered on tap.
                    pendingIntent = PendingIntent.getActivity(getBaseContext(), 0, mainIntent, PendingIntent. FLAG_UPDATE_CURRENT);
                }
                else
                {
                    Intent mainIntent = new Intent(getBaseContext(),admin_homepage.class);
                    mainIntent.putExtra("page_diversion",jsonObject.toString());
                    pendingIntent = PendingIntent.getActivity(getBaseContext(), 0, mainIntent, PendingIntent. FLAG_UPDATE_CURRENT);
                }


            }

            NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationCompat.Builder mBuilder = (NotificationCompat.Builder) new NotificationCompat.Builder(getBaseContext())
                    .setSmallIcon(R.mipmap.sound)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText(msg);

            mBuilder.setAutoCancel(true);
            mBuilder.setContentIntent(pendingIntent);

            // The fixed id 1 makes each new push replace the previous notification instead of
            // stacking.
            mNotifyMgr.notify(1, mBuilder.build());
        }catch (Exception e){}
    }





    /**
     * Unknown message types fall through every branch and do nothing; any exception is swallowed,
     * and changes made before it stay in place.
     */
    private void set_pagging(JSONObject jsonObject) {
        try
        {
            String message_type=jsonObject.getString("msgtype");
            if(message_type.equalsIgnoreCase("1"))
            {
                if(!prefs.GET_USER_TYPE().equalsIgnoreCase("2"))
                {
                    Type listType = new TypeToken<ArrayList<admin_home_data>>() {}.getType();
                    // Wrapping the var_data object in brackets turns it into a one-element JSON
                    // array, so Gson can read it as ArrayList<admin_home_data> and get(0) is that
                    // element; the key name comes from a string resource.
                    ArrayList<admin_home_data> out = new GsonBuilder().create().fromJson("[" + jsonObject.getJSONObject(getResources().getString(R.string.var_data)) + "]", listType);
                    // The newest ticket goes to the front of the open list, then the admin home
                    // list is refreshed.
                    App_Constants.ticket_open_data.add(0, out.get(0));
                    admin_homepage.set_list();

                }

            }
            else if(message_type.equalsIgnoreCase("3"))
            {
                if(!prefs.GET_USER_TYPE().equalsIgnoreCase("2"))
                {
                    // position indexes current_loading_list for the ticket shown in the detail
                    // screen, and -1 means none; an index past the end of the list throws, and the
                    // catch below skips the rest.
                    int position=get_position();
                    if(position!=-1)
                    {
                        String ticket_id=App_Constants.current_loading_list.get(position).getTicketId();
                        String pushed_ticket_id=jsonObject.getString("ticketid");
                        // Only chat for the ticket currently open is appended; pushes for other
                        // tickets change nothing for these users.
                        if(ticket_id.equalsIgnoreCase(pushed_ticket_id))
                        {
                            Type listType = new TypeToken<ArrayList<support_chat_data>>() {}.getType();
                            ArrayList<support_chat_data> out = new GsonBuilder().create().fromJson("[" + jsonObject.getJSONObject(getResources().getString(R.string.var_data)) + "]", listType);
                            App_Constants.chat_data.add( out.get(0));
                            update_chat_pages();

                        }
                    }



                }

            }
            else if(message_type.equalsIgnoreCase("2"))
            {
                if(prefs.GET_USER_TYPE().equalsIgnoreCase("2"))
                {
                    int position=get_position();
                    String pushed_ticket_id=jsonObject.getString("ticketid");
                    // The ticket moves from open to in-progress even when no detail screen is
                    // open; for example, open [A, B] and work [C] with a push for B give open [A]
                    // and work [B, C].
                    update_open_list(pushed_ticket_id);
                    if(position!=-1)
                    {
                        String ticket_id=App_Constants.current_loading_list.get(position).getTicketId();
                        if(ticket_id.equalsIgnoreCase(pushed_ticket_id))
                        {
                            Type listType = new TypeToken<ArrayList<support_chat_data>>() {}.getType();
                            ArrayList<support_chat_data> out = new GsonBuilder().create().fromJson("[" + jsonObject.getJSONObject(getResources().getString(R.string.var_data)) + "]", listType);
                            App_Constants.chat_data.add(out.get(0));
                            // Status "1" pairs with the "In Progress" label set next.
                            App_Constants.current_loading_list.get(position).setStatus("1");
                            set_status_update();
                            update_chat_pages();

                        }
                    }



                }

            }
            else if(message_type.equalsIgnoreCase("4"))
            {
                if(prefs.GET_USER_TYPE().equalsIgnoreCase("2"))
                {
                    int position=get_position();
                    String pushed_ticket_id=jsonObject.getString("ticketid");
                    // This call has no try of its own, so an exception here reaches the catch
                    // below and skips the label and button updates; for example, work [B, C] with
                    // a push for B gives work [C], with B at the front of the closed list.
                    update_close_list(pushed_ticket_id);
                    if(position!=-1)
                    {
                        String ticket_id=App_Constants.current_loading_list.get(position).getTicketId();
                        if(ticket_id.equalsIgnoreCase(pushed_ticket_id))
                        {
                                        // The matching ticket screens show "Closed" and hide their
                                        // reply controls, so replies cannot be entered there.
                                        change_status();
                                        hide_reply_button();

                        }
                    }



                }

            }

        }
        catch (Exception e){}
    }

    /**
     * Each screen is handled in its own try, so an exception thrown for one does not stop the
     * other.
     */
    private void hide_reply_button() {
        try
        {
            admin_homepage_support_detail.btn_reply.setVisibility(View.GONE);

        }catch (Exception e){}
        try
        {
            support_chat.btn_reply.setVisibility(View.GONE);
            support_chat.edt_data.setVisibility(View.GONE);
            support_chat.btn_done.setVisibility(View.GONE);

        }catch (Exception e){}
    }

    /**
     * Uses the same per-screen isolation as hide_reply_button; the label text is fixed English
     * rather than a resource.
     */
    private void change_status() {
        try
        {
            admin_homepage_support_detail.txt_status.setText("Closed");

        }catch (Exception e){}
        try
        {
            support_chat.txt_status.setText("Closed");

        }catch (Exception e){}

    }

    /**
     * Searches the in-progress list first, then the open list, and moves only the first ticket
     * whose id matches, ignoring case, to the front of the closed list; a ticket found in neither
     * list is left alone.
     */
    private int update_close_list(String pushed_ticket_id) {
        for(int i=0;i<App_Constants.ticket_work_data.size();i++)
        {
            if(App_Constants.ticket_work_data.get(i).getTicketId().equalsIgnoreCase(pushed_ticket_id))
            {
                App_Constants.ticket_close_data.add(0,App_Constants.ticket_work_data.get(i));
                App_Constants.ticket_work_data.remove(i);
                customer_support_list.set_list();
                return 0;
            }

        }
        for(int i=0;i<App_Constants.ticket_open_data.size();i++)
        {
            if(App_Constants.ticket_open_data.get(i).getTicketId().equalsIgnoreCase(pushed_ticket_id))
            {
                App_Constants.ticket_close_data.add(0,App_Constants.ticket_open_data.get(i));
                App_Constants.ticket_open_data.remove(i);
                customer_support_list.set_list();
                return 0;
            }

        }
        return 0;
    }

    /**
     * Sets "In Progress" on both ticket screens, each in its own try.
     */
    private void set_status_update() {
        try
        {
            admin_homepage_support_detail.txt_status.setText("In Progress");

        }catch (Exception e){}
        try
        {
            support_chat.txt_status.setText("In Progress");

        }catch (Exception e){}

    }

    /**
     * Moves the first open ticket with a matching id, ignoring case, to the front of the
     * in-progress list and refreshes the customer list; break ends the loop right after the
     * removal shifts the indices.
     */
    private void update_open_list(String pushed_ticket_id) {
        try
        {
            for(int i=0;i<App_Constants.ticket_open_data.size();i++)
            {
                if(App_Constants.ticket_open_data.get(i).getTicketId().equalsIgnoreCase(pushed_ticket_id))
                {
                    App_Constants.ticket_work_data.add(0,App_Constants.ticket_open_data.get(i));
                    App_Constants.ticket_open_data.remove(i);
                    customer_support_list.set_list();
                    break;

                }

            }

        }catch (Exception e){}
    }

    /**
     * Tells the adapters of both chat screens to redraw after chat_data gains a line; a failure
     * for one screen does not stop the other.
     */
    private void update_chat_pages() {
        try {
            admin_homepage_support_detail.adptor.notifyDataSetChanged();

        }catch (Exception e){}
        try {
            support_chat.adptor.notifyDataSetChanged();

        }catch (Exception e){}

    }

    /**
     * Reads the detail screen's static position and returns -1 when it is -1 or when reading it
     * throws, so callers test for -1 before indexing.
     */
    private int get_position() {
        int postion=-1;
        try
        {
            if(admin_homepage_support_detail.position!=-1)
            {
                postion=admin_homepage_support_detail.position;

            }

        }catch (Exception e){}
        return postion;
    }




}
