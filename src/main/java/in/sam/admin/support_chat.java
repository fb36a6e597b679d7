/*
 * Shows one support ticket's details as the header of a pull-to-refresh list of chat messages, and
 * lets the user post replies, call the customer and close the ticket. The ticket is chosen by the
 * "position" intent extra, an index into the shared App_Constants.current_loading_list, and its
 * ticket id drives three background tasks: load_data fetches the messages, chat_insert posts a
 * reply and close_chat closes the ticket. Each task shows the shared progressDialog before it
 * starts and calls a GeneralWSCall method; the result is JSON text, or the sentinel "a" if the
 * call threw. On reply code "1" the task updates the shared App_Constants lists and adapters.
 * Messages live in App_Constants.chat_data, which the adapter built in onCreate displays, so
 * changing that list and notifying the adapter is how the screen redraws.
 */
package in.sam.admin;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.torvavia.avsolution.App_Constants;
import com.torvavia.avsolution.GeneralWSCall;
import com.torvavia.avsolution.R;

import in.sam.adptor.adptor_support_chat;
import in.sam.arraydata.support_chat_data;
import in.sam.customer.customer_support_list;
import in.sam.extra.PullToRefreshListView;
import in.sam.extra.share_prefrence;
import in.sam.extra.universal_thread;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class support_chat extends Activity {

    /**
     * Shared by all three tasks: each creates the dialog only when this is null, and each
     * dismisses it and nulls it after finishing. Overlapping tasks therefore share one dialog, and
     * the first task to finish removes it.
     */
    ProgressDialog progressDialog;
    ImageView img_head;
    TextView txt_head_title;
    share_prefrence prefs;
    /**
     * Static handle to the most recently created instance, assigned near the end of onCreate.
     */
    public static Activity acitivity;
    /**
     * Index of the shown ticket in App_Constants.current_loading_list; -1 means no ticket was
     * passed. chat_insert and close_chat also use it as an index into ticket_open_data.
     */
    public static int position;
    /**
     * Copied from the selected list entry in set_data; every web call made by the tasks sends it.
     */
    String ticket_id;
    public static Button btn_done,btn_reply,btn_closed;
    public static TextView txt_address, txt_product, txt_number, txt_descrption;
    public static TextView txt_customer_name, txt_date, txt_support_id,txt_status, txt_pdate, txt_email,txt_city;
    public static EditText edt_data;

    PullToRefreshListView listview;
    /**
     * Inflated ticket-detail view added as the list's first row, so it scrolls with the messages
     * and shifts list positions by getHeaderViewsCount.
     */
    View header;
    public static adptor_support_chat adptor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.support_page);
        position=-1;
        pages=2;
        prefs = new share_prefrence(this);
        txt_head_title = (TextView) findViewById(R.id.txt_head_title);
        txt_head_title.setText(getResources().getString(R.string.var_ticket_reply));
        listview = (PullToRefreshListView) findViewById(R.id.list);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the detail views below are looked up on header; btn_done and
        // edt_data come from the activity layout instead.
        header = inflater.inflate(R.layout.adptor_homepage_support, null, false);
        txt_address=(TextView)header.findViewById(R.id.txt_address);
        btn_done = (Button) findViewById(R.id.btn_done);
        edt_data = (EditText) findViewById(R.id.edt_name);
        txt_customer_name = (TextView) header.findViewById(R.id.txt_username);
        txt_date = (TextView) header.findViewById(R.id.txt_date);
        txt_descrption = (TextView) header.findViewById(R.id.txt_query);
        txt_number = (TextView) header.findViewById(R.id.txt_number);
        txt_product = (TextView) header.findViewById(R.id.txt_pname);
        txt_email = (TextView) header.findViewById(R.id.txt_email);
        txt_pdate = (TextView) header.findViewById(R.id.txt_pdate);
        txt_support_id = (TextView) header.findViewById(R.id.txt_support_id);
        txt_status= (TextView) header.findViewById(R.id.txt_status);
        btn_reply = (Button) header.findViewById(R.id.btn_detail);
        btn_closed = (Button) header.findViewById(R.id.btn_closed);
        // The header's reply button is hidden because replies are typed into edt_data on this
        // screen.
        btn_reply.setVisibility(View.GONE);
        // The header is added before setAdapter, which older ListView versions require for header
        // views.
        listview.addHeaderView(header);
        // Runs before the adapter is built because the adapter receives txt_customer_name's text
        // at construction. If set_data calls finish(), the rest of onCreate still runs.
        set_data();

        // The adapter wraps App_Constants.chat_data itself, so set_list_data and load_data change
        // the display by editing that list and calling notifyDataSetChanged.
        adptor = new adptor_support_chat(support_chat.this, App_Constants.chat_data, txt_customer_name.getText().toString());
        listview.setAdapter(adptor);
        listview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {


                // A pull reloads with loading_pos 1 and loading_size 100; these reach
                // get_chat_list as (ticket_id, 100, 1). Only a pull starts load_data in this
                // class.
                universal_thread.executeAsyncTask(new load_data(1,100),  new Void[]{});
            }
        });
        acitivity=this;
        img_head=(ImageView)findViewById(R.id.img_icon);
        img_head.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each finish sits in its own try, so a null static handle on one screen does not
                // stop the others from closing or this activity from finishing.
                try {
                    admin_homepage_support_detail.acitivity.finish();
                }catch (Exception e){}
                try{
                    customer_support_list.acitivity.finish();
                }catch (Exception e){}

                support_chat.this.finish();
            }
        });

        btn_done.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {


                // Scrolls to the last message. The adapter's count excludes the header, so with 5
                // messages and 1 header the selection is 5 - 1 + 1 = 5, the last row.
                listview.setSelection(adptor.getCount() - 1 + listview.getHeaderViewsCount());
                View view = support_chat.this.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                // Input shorter than two characters is rejected: "a" shows the error, while "ok"
                // is sent. The text is not trimmed, so two spaces pass this check.
                if (edt_data.getText().toString().length() < 2) {
                    edt_data.setError("Please enter correct text");
                    edt_data.requestFocus();
                } else {
                    // The text stays in the field until chat_insert gets reply code "1", so a
                    // failed send keeps it for another try.
                    universal_thread.executeAsyncTask(new chat_insert(edt_data.getText().toString()),  null);

                }
            }
        });

        btn_closed.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // close_chat runs only from the Yes button; No just dismisses the dialog.
                AlertDialog closeTicketDialog = new AlertDialog.Builder(support_chat.this)
                        .setTitle("Close Ticket")
                        .setMessage("Are you sure you want to Close ticket "+txt_support_id.getText().toString())
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {



                                universal_thread.executeAsyncTask(new close_chat(), null);

                                dialog.dismiss();
                            }

                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create();


                closeTicketDialog.show();


            }
        });

        txt_number.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {


                                                    AlertDialog callDialog = new AlertDialog.Builder(support_chat.this)
                                                            .setTitle("Call "+txt_customer_name.getText().toString())
                                                            .setMessage("Are you sure you want to call "+txt_customer_name.getText().toString())
                                                            .setPositiveButton("Call", new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                                    try{
                                                                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                                                                         // The number is taken from the header text shown to
                                                                         // the user, built into a tel: URI.
                                                                         callIntent.setData(Uri.parse("tel:" + txt_number.getText().toString()));
                                                                        if (ActivityCompat.checkSelfPermission(support_chat.this.getBaseContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                                                            // without the call permission nothing happens
                                                                            return;
                                                                        }
                                                                        // Exceptions from starting the call are swallowed,
                                                                        // so a failure leaves the user on this screen with
                                                                        // no message.
                                                                        startActivity(callIntent);
                                                                    }catch (Exception e){

                                                                    }
                                                                    dialog.dismiss();
                                                                }

                                                            })
                                                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    dialog.dismiss();
                                                                }
                                                            })
                                                            .create();


                                                    callDialog.show();
                                                }
                                            });

    }

    /**
     * Reads the ticket index from the intent, copies that entry's fields into the header, and
     * hides controls based on the user type and the ticket status.
     */
    private void set_data() {


        // An absent extra yields -1, which finishes the activity without filling any views.
        position=getIntent().getIntExtra("position",-1);
        if(position==-1)
        {
            finish();
        }else {

            ticket_id=App_Constants.current_loading_list.get(position).getTicketId();
            Log.e("tokkent id",ticket_id);
            txt_support_id.setText(App_Constants.current_loading_list.get(position).getTicketnumber());
            txt_address.setText(App_Constants.current_loading_list.get(position).getCustomeraddress());
            txt_product.setText(App_Constants.current_loading_list.get(position).getProductname());
            txt_number.setText(App_Constants.current_loading_list.get(position).getCustomermobile());
            txt_descrption.setText(App_Constants.current_loading_list.get(position).getDescription());
            txt_customer_name.setText(App_Constants.current_loading_list.get(position).getCustomername());
            txt_date.setText(App_Constants.current_loading_list.get(position).getTicketcreateddate());
            txt_pdate.setText(App_Constants.current_loading_list.get(position).getPurchasedate());
            txt_email.setText(App_Constants.current_loading_list.get(position).getCustomeremail());


            // For user type "2" only the close button is hidden; that user can still reply.
            if(prefs.GET_USER_TYPE().equalsIgnoreCase("2")){
                btn_closed.setVisibility(View.GONE);
            }

            // Status "2" hides the close, send and reply buttons and the input field, which leaves
            // the ticket read-only.
            if(App_Constants.current_loading_list.get(position).getStatus().equalsIgnoreCase("2"))
            {
                btn_closed.setVisibility(View.GONE);
                btn_done.setVisibility(View.GONE);
                btn_reply.setVisibility(View.GONE);
                edt_data.setVisibility(View.GONE);
            }
            // Status mapping, compared case-insensitively: "2" shows Closed, "1" shows In
            // Progress, and any other value, including "0", shows Open.
            if(App_Constants.current_loading_list.get(position).getStatus().equalsIgnoreCase("2")) {
                txt_status.setText("Closed");
            }else if(App_Constants.current_loading_list.get(position).getStatus().equalsIgnoreCase("1")){
                txt_status.setText("In Progress");
            }
            else {
                txt_status.setText("Open");
            }

        }
    }




    /**
     * Posts one reply, then appends the messages returned by the server to chat_data and may move
     * the ticket from the open list to the in-progress list.
     */
    public class chat_insert extends AsyncTask<Void, Void, String> {
        String description;

        public chat_insert(String desciption) {
            this.description=desciption;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (progressDialog == null) {
                progressDialog = ProgressDialog.show(support_chat.this, getString(R.string.app_name), getString(R.string.Loading), true);
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            // Stays "a" only when the web call throws; onPostExecute treats "a" (case-insensitive)
            // as failure and logs it to a file.
            String response = "a";
            try {

                response = GeneralWSCall.insert_chat(prefs.GET_USER_ID(), ticket_id,description);
            } catch (Exception e) {
                Log.e("error do in background", e.toString());
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // A null result throws at this point, which lands in the outer catch and writes
                // the error to the log file.
                Log.e("result", " " + result.toString());
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                if (!result.equalsIgnoreCase("a")) {

                    JSONObject json = new JSONObject(result);

                    // The JSON key names for the reply code and for the data array are read from
                    // string resources.
                    String code = json.getString(getResources().getString(R.string.var_replycode));
                    if (code.equalsIgnoreCase("1")) {


                        edt_data.setText("");

                        // The data array's string form is appended to chat_data without clearing
                        // it first; load_data clears before it adds.
                        set_list_data("" + json.getJSONArray(getResources().getString(R.string.var_data)));

                        // Scrolls again after the append, so the newest message is visible; the
                        // index is worked out as in the send button's handler.
                        listview.setSelection(adptor.getCount() - 1 + listview.getHeaderViewsCount());
                        View view = support_chat.this.getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }

                        try {
                            // a reply by a non-customer moves an open ticket to the in-progress list
                            if (prefs.GET_USER_TYPE().equalsIgnoreCase("2"))
                            {}
                            else {
                                // Applies only to a ticket with status "0" whose id matches the
                                // entry at the same index in ticket_open_data. For position 3,
                                // ticket_open_data[3] is set to "1", appended to ticket_work_data,
                                // and then removed from the open list. The add comes before the
                                // remove because both read the entry through get(position).
                                if (App_Constants.current_loading_list.get(position).getStatus().equalsIgnoreCase("0")) {
                                    if (App_Constants.current_loading_list.get(position).getTicketId().equalsIgnoreCase(App_Constants.ticket_open_data.get(position).getTicketId())) {
                                        App_Constants.ticket_open_data.get(position).setStatus("1");
                                        App_Constants.ticket_work_data.add(App_Constants.ticket_open_data.get(position));
                                        App_Constants.ticket_open_data.remove(position);
                                        App_Constants.current_loading_list.get(position).setStatus("1");
                                        // The shared list adapter and the detail screen's status
                                        // view are updated too. An exception here, such as an
                                        // index out of range or a null static view, is logged and
                                        // does not undo the posted reply.
                                        App_Constants.adptor.notifyDataSetChanged();
                                        txt_status.setText("In Progress");
                                        admin_homepage_support_detail.txt_status.setText("In Progress");
                                        Log.e("Status upodate","In progress");
                                    }

                                }
                            }
                        } catch (Exception e) {
                            Log.e("list deletion error",""+e.toString());
                        }
                        Log.e("Log","3");
                    }
                    else{
                        // A reply code other than "1" writes a file entry with the ticket id, the
                        // current time and the raw response.
                        universal_thread.create_file(support_chat.this,"Issue in Chat Insert " +
                                " Tokken id ="+ticket_id+
                                " Time = "+ DateFormat.getDateTimeInstance().format(new Date())+
                                ", result = " + result);
                    }

                }else{
                    // The "a" sentinel case writes the same kind of file entry.
                    universal_thread.create_file(support_chat.this,"Issue in Chat Insert " +
                            " Tokken id ="+ticket_id+
                            " Time = "+ DateFormat.getDateTimeInstance().format(new Date())+
                            ", result = " + result);

                }
            } catch (Exception e) {
                // Parsing or UI exceptions write the entry with the exception text appended.
                universal_thread.create_file(support_chat.this,"Issue in Chat Insert " +
                        " Tokken id ="+ticket_id+
                        " Time = "+ DateFormat.getDateTimeInstance().format(new Date())+
                        ", result = " + result+
                        " Error ="+e.toString());

                Log.e("error", "" + e.toString());
            }
        }
    }


    int pages = 2;

    /**
     * Parses a JSON array into support_chat_data items and appends them to chat_data. The
     * TypeToken subclass preserves the ArrayList<support_chat_data> type that generics erase. For
     * "[]" nothing is added, but the adapter is still notified.
     */
    public void set_list_data(String jdata) {
        Type listType = new TypeToken<ArrayList<support_chat_data>>() {
        }.getType();
        Gson gson = new GsonBuilder().create();
        ArrayList<support_chat_data> data= gson.fromJson(jdata, listType);


        App_Constants.chat_data.addAll(data);
        adptor.notifyDataSetChanged();
    }


    /**
     * Fetches the ticket's chat messages; on reply code "1" it replaces chat_data with the
     * returned list.
     */
    public class load_data extends AsyncTask<Void, Void, String> {
        int loading_size, loading_position;

        /**
         * The constructor takes position then size, while get_chat_list receives size then
         * position.
         */
        public load_data(int loading_pos, int loading_size) {
            this.loading_size = loading_size;
            this.loading_position = loading_pos;

        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (progressDialog == null) {
                progressDialog = ProgressDialog.show(support_chat.this, getString(R.string.app_name), getString(R.string.Loading), true);
            }
            Log.e("loading ",""+loading_position);
        }

        @Override
        protected String doInBackground(Void... params) {
            String response = "a";
            try {

                response = GeneralWSCall.get_chat_list(ticket_id,loading_size, loading_position);
            } catch (Exception e) {
                Log.e("error do in background", e.toString());
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                Log.e("result", " " + result.toString());
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                if (!result.equalsIgnoreCase("a")) {

                    JSONObject json = new JSONObject(result);

                    String code = json.getString(getResources().getString(R.string.var_replycode));
                    if (code.equalsIgnoreCase("1")) {

                        Log.e("in fi condtion","done");

                        // Clearing first makes a refresh replace the messages instead of appending
                        // duplicates.
                        App_Constants.chat_data.clear();

                            set_list_data("" + json.getJSONArray(getResources().getString(R.string.var_data)));

                    }else{

                        pages--;
                    }
                }
                // Every path that does not throw reaches this line, including the "a" result and
                // other reply codes. An exception from parsing ends the refresh in the catch.
                listview.onRefreshComplete();


            } catch (Exception e) {
                Log.e("error", "" + e.toString());
                // Ending the refresh here too keeps the pull indicator from staying visible after
                // a parse error.
                listview.onRefreshComplete();
            }
        }
    }
    /**
     * Closes the ticket on the server and, on reply code "1", moves it into ticket_close_data and
     * finishes this screen and the detail screen.
     */
    public class close_chat extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (progressDialog == null) {
                progressDialog = ProgressDialog.show(support_chat.this, getString(R.string.app_name), getString(R.string.Loading), true);
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            String response = "a";
            try {

                response = GeneralWSCall.close_chat(ticket_id,prefs.GET_USER_ID());
            } catch (Exception e) {
                Log.e("error do in background", e.toString());
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                Log.e("result", " " + result.toString());
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                if (!result.equalsIgnoreCase("a")) {

                    JSONObject json = new JSONObject(result);

                    String code = json.getString(getResources().getString(R.string.var_replycode));
                    if (code.equalsIgnoreCase("1")) {

                        // A status "0" ticket is taken from ticket_open_data at the same index: it
                        // is marked "2", appended to ticket_close_data, then removed from both
                        // ticket_open_data and current_loading_list.
                        if(App_Constants.current_loading_list.get(position).getStatus().equalsIgnoreCase("0")){
                            App_Constants.ticket_open_data.get(position).setStatus("2");
                            App_Constants.ticket_close_data.add(App_Constants.ticket_open_data.get(position));
                            App_Constants.ticket_open_data.remove(position);
                            App_Constants.current_loading_list.remove(position);

                        }
                        else {
                            // Tickets with any other status are found in ticket_work_data by id,
                            // because their index there need not match position. An id that is not
                            // found gives -1, get throws, and the catch logs it, so the screen
                            // stays open.
                            int pos=get_ticket_index(App_Constants.current_loading_list.get(position).getTicketId());
                            App_Constants.ticket_work_data.get(pos).setStatus("2");
                            App_Constants.ticket_close_data.add(App_Constants.ticket_work_data.get(pos));
                            App_Constants.ticket_work_data.remove(pos);
                            App_Constants.current_loading_list.remove(position);
                        }
                        // On any reply other than code "1", or on the "a" result, only the dialog
                        // is dismissed and both screens stay open.
                        App_Constants.adptor.notifyDataSetChanged();
                        try{
                            admin_homepage_support_detail.acitivity.finish();
                        }catch(Exception e){}

                        support_chat.this.finish();
                    }
                }

            } catch (Exception e) {
                Log.e("error", "" + e.toString());
            }
        }
    }



    /**
     * Linear search of ticket_work_data by case-insensitive id that returns the first match's
     * index, or -1 when none matches or the list is empty.
     */
    private int get_ticket_index(String id){

        for(int i=0;i<App_Constants.ticket_work_data.size();i++){
            if(App_Constants.ticket_work_data.get(i).getTicketId().equalsIgnoreCase(id)){
                return i;
            }
        }

        return -1;
    }
}
