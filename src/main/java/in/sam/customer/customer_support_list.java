/*
 * Shows a customer's support tickets in one list with three tabs, open, working and closed, each
 * fetched page by page from the web service in a background task. Each tab keeps its rows in its
 * own App_Constants store, and the visible tab's rows are de-duplicated by ticket id and copied
 * into App_Constants.current_loading_list, which backs the shared adapter. Per-tab page counters
 * and the loading and complete flags live in static fields, so they are shared across instances
 * and reset in onCreate. A loading footer row marks a fetch in progress, and the scroll handler
 * asks for the next page of the current tab when the last row comes into view.
 */
package in.sam.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.torvavia.avsolution.App_Constants;
import com.torvavia.avsolution.GeneralWSCall;
import com.torvavia.avsolution.R;

import in.sam.admin.admin_homepage_support_detail;
import in.sam.adptor.adptor_homepage_support;
import in.sam.arraydata.admin_home_data;
import in.sam.extra.share_prefrence;
import in.sam.extra.universal_thread;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class customer_support_list  extends Activity {

    ImageView img_head;
    ListView list;
    share_prefrence prefs;
    View footer;
    App_Constants aps_const;
    Button btn_open,btn_working,btn_closed;
    View view_close,view_open,view_progress;
    /**
     * Pages requested so far for each tab. Each new load_data increments its tab's counter before
     * the request, so the first request asks for page 1.
     */
    static int close_page_count;
    static int work_page_count;
    static int open_page_count;
    static int close_progress;
    static int work_progress;
    static int open_progress;
    /**
     * Rows asked for per page; a reply with fewer rows than this marks the tab complete.
     */
    int page_size = 80,position =0;
    /**
     * footer_view tracks whether the footer is attached, the is_*_loading flags keep each tab to
     * one fetch at a time, and the is_*_complete flags stop fetching once the server has no more
     * rows.
     */
    static Boolean footer_view,is_close_loading,is_work_loading,is_open_loading,is_close_complete,is_work_complete,is_open_complete;
    /**
     * True while the activity is resumed and false after onPause; load_list_data only clears the
     * shared list, and set_list only rebuilds it, while this is true.
     */
    public static Boolean sure_deleted;
    /**
     * Index of the visible tab: 0 open, 1 working, 2 closed. load_list_data writes to the shared
     * list only for this tab.
     */
    static int current_page;
    Boolean is_list_load;
    /**
     * Holds the most recently created instance of this activity.
     */
    public static Activity acitivity;
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.customer_product);
        prefs = new share_prefrence(this);
        list = (ListView) findViewById(R.id.list);

        // Each launch starts with empty per-tab stores, so rows kept by an earlier instance are
        // dropped.
        App_Constants.ticket_open_data = new ArrayList<admin_home_data>();
        App_Constants.ticket_work_data = new ArrayList<admin_home_data>();
        App_Constants.ticket_close_data = new ArrayList<admin_home_data>();
        // Loading row shown below the list while a page is being fetched; it is inflated once here
        // and reused by show_fotter and remove_fotter.
        footer = ( (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listview_loading_progress, null, false);

        // The static state is reset here because otherwise it would carry over from any earlier
        // instance of this activity.
        is_close_loading = is_work_loading = is_open_loading =false;
        close_progress = work_progress = open_progress = close_page_count = work_page_count = open_page_count = 0;
        footer_view = is_close_complete = is_work_complete = is_open_complete= false;
        current_page= 0;
        sure_deleted = true;
        aps_const = new App_Constants();
        acitivity = this;

        img_head = (ImageView) findViewById(R.id.img_icon);
        img_head.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });


        App_Constants.current_loading_list.clear();
        // The adapter wraps the shared list itself, so later changes to that list appear after
        // notifyDataSetChanged.
        App_Constants.adptor = new adptor_homepage_support(this, App_Constants.current_loading_list);
        list.setAdapter(App_Constants.adptor);
        is_list_load = true;


        App_Constants.current_loading_list.clear();
        view_close = findViewById(R.id.view_close);
        view_open = findViewById(R.id.view_open);
        view_progress = findViewById(R.id.view_progress);
        btn_working = (Button) findViewById(R.id.btn_working);
        btn_open = (Button) findViewById(R.id.btn_open);
        btn_closed = (Button) findViewById(R.id.btn_closed);
        // The open tab button sets its colours inline and then loads, in the same way as
        // btn_working_pressed and btn_closed_pressed.
        btn_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_open.setTextColor(getResources().getColor(R.color.app_red));
                btn_working.setTextColor(getResources().getColor(R.color.Black));
                btn_closed.setTextColor(getResources().getColor(R.color.Black));

                view_close.setBackgroundColor(getResources().getColor(R.color.tab_breaker));
                view_open.setBackgroundColor(getResources().getColor(R.color.app_red));
                view_progress.setBackgroundColor(getResources().getColor(R.color.tab_breaker));

                load_open_Data();
            }
        });
        btn_working.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               btn_working_pressed();
            }
        });
        btn_closed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_closed_pressed();
            }
        });
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Example: first visible 70, 10 visible and 80 in total give lastItem 80, so the
                // next page of the current tab is requested. While the footer is shown no request
                // is made, which stops repeated scroll events from starting duplicate fetches. An
                // empty list also meets the check, with both counts zero.
                int lastItem = firstVisibleItem + visibleItemCount;
                if (lastItem == totalItemCount && !footer_view) {
                    if (current_page==0) load_open_Data();
                    else if (current_page==1) load_working_data();
                    else  load_closed_data();
                }
            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {

                if(is_valid_click(position))
                {
                    Intent i = new Intent(getBaseContext(), admin_homepage_support_detail.class);
                    i.putExtra("position", position);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |  Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            }
        });
        // Runs after all listeners and views are set, because switching tabs goes through the
        // button handlers that use those views.
        set_page_diversion();
    }
    /**
     * Highlights the closed tab's button and indicator, then loads that tab.
     */
    private void btn_closed_pressed()
    {
        btn_open.setTextColor(getResources().getColor(R.color.Black));
        btn_working.setTextColor(getResources().getColor(R.color.Black));
        btn_closed.setTextColor(getResources().getColor(R.color.app_red));

        view_close.setBackgroundColor(getResources().getColor(R.color.app_red));
        view_open.setBackgroundColor(getResources().getColor(R.color.tab_breaker));
        view_progress.setBackgroundColor(getResources().getColor(R.color.tab_breaker));

        load_closed_data();
    }
    private void btn_working_pressed()
    {
        btn_open.setTextColor(getResources().getColor(R.color.Black));
        btn_working.setTextColor(getResources().getColor(R.color.app_red));
        btn_closed.setTextColor(getResources().getColor(R.color.Black));

        view_close.setBackgroundColor(getResources().getColor(R.color.tab_breaker));
        view_open.setBackgroundColor(getResources().getColor(R.color.tab_breaker));
        view_progress.setBackgroundColor(getResources().getColor(R.color.app_red));

        load_working_data();
    }
    /**
     * Picks the starting tab from a JSON string extra named page_diversion: msgtype 2 opens the
     * working tab and 4 the closed tab. Any failure while reading it, such as a missing field, is
     * ignored and the open tab stays.
     */
    private void set_page_diversion()
    {
        try {
            Intent i = getIntent();
            if (i.hasExtra("page_diversion"))
            {
                String msg_type  = new JSONObject(i.getStringExtra("page_diversion")).getString("msgtype");

                if (msg_type.equalsIgnoreCase("1")){
                    // stays on the open tab
                }
                else if (msg_type.equalsIgnoreCase("2")){
                    btn_working_pressed();
                }
                else if (msg_type.equalsIgnoreCase("3")){
                    // stays on the open tab
                }
                else if (msg_type.equalsIgnoreCase("4")){
                    btn_closed_pressed();
                }
                i.putExtra("page_diversion","");
            }
        }
        catch (Exception ex){}
    }

    /**
     * Shows the closed tab. Stored closed rows appear at once; a fetch starts only if the tab is
     * neither complete nor already loading, and if a fetch is already running the footer is just
     * kept. Once the tab is complete the footer is removed.
     */
    private void load_closed_data(){

        current_page =2;
        App_Constants.current_loading_list.clear();
        load_list_data(2);

        if(!is_close_complete){
            if (!is_close_loading){
                show_fotter();
                universal_thread.executeAsyncTask(new load_data(2),(Void[])null);
            }
            else show_fotter();
        }
        else remove_fotter();
    }

    /**
     * Same steps as load_closed_data, for the working tab (1).
     */
    private void load_working_data(){

        current_page =1;
        App_Constants.current_loading_list.clear();
        load_list_data(1);

        if(!is_work_complete){
            if (!is_work_loading){
                show_fotter();
                universal_thread.executeAsyncTask(new load_data(1),(Void[])null);
            }
            else show_fotter();
        }
        else remove_fotter();
    }

    /**
     * With the footer attached, its row sits at the index equal to the row count, so with 12
     * tickets the footer is position 12 and tapping it opens nothing.
     */
    public boolean is_valid_click(int position)
    {

        if (list.getFooterViewsCount() == 1 && position == App_Constants.current_loading_list.size()) return false;
        return true;
    }

    /**
     * Same steps as load_closed_data, for the open tab (0).
     */
    private void load_open_Data(){

        current_page =0;
        App_Constants.current_loading_list.clear();
        load_list_data(0);

        if(!is_open_complete){
            if (!is_open_loading){
                show_fotter();
                universal_thread.executeAsyncTask(new load_data(0),(Void[])null);
            }
            else show_fotter();
        }
        else remove_fotter();
    }

    /**
     * footer_view keeps adding and removing paired, so the footer is never attached twice or
     * removed when absent.
     */
    private void remove_fotter(){
        if (footer_view){
            footer_view = false;
            list.removeFooterView(footer);
        }
    }

    private void show_fotter(){
        if (!footer_view){
            footer_view = true;
            int first_item = list.getFirstVisiblePosition();
            list.addFooterView(footer);
            // The adapter is set again after the footer is added so the list wraps it together
            // with the footer row, and the list goes back to where it was.
            list.setAdapter(App_Constants.adptor);
            list.setSelection(first_item);
        }
    }

    // Loads the next page of tickets for one list type (0 open, 1 working, 2 closed).
    public class load_data extends AsyncTask<Void, Void, String> {
        /**
         * thread_type picks the tab, and page_counter is the page this task requests, fixed when
         * the task is constructed.
         */
        int thread_type = 0,page_counter=0;
        /**
         * Construction itself increments the tab's page counter and sets its loading flag, so both
         * change on the calling thread before the task runs. For example, the second open-tab task
         * gets page_counter 2.
         */
        public load_data(int thead_type){
            thread_type = thead_type;
            if (thead_type==0){
                page_counter = ++open_page_count;
                is_open_loading =true;
            }
            else if (thead_type==1)
            {
                page_counter = ++work_page_count;
                is_work_loading =true;
            }
            else
            {
                page_counter = ++close_page_count;
                is_close_loading =true;
            }

        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Void... params)
        {
            // The value a is returned when the web call throws, and onPostExecute treats it as a
            // failed load.
            String data_return = "a";
            try {
                Log.e("User id= : ", "" + prefs.GET_USER_ID());
                data_return = GeneralWSCall.get_ticket_list(prefs.GET_USER_ID(), thread_type + "", page_size, page_counter);
            }
            catch (Exception ex){Log.e("error do in background",ex.toString());}

            return data_return;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            try
            {
                Log.e("result", " " + result.toString());

                if (!result.equalsIgnoreCase("a"))
                {
                   JSONObject json = new JSONObject(result);
                    // Rows are parsed only when the reply code read under the var_replycode key is
                    // 1; any other code is written to the log file and ends paging for this tab.
                    if (json.getString(getResources().getString(R.string.var_replycode)).equalsIgnoreCase("1"))
                    {
                        Log.e("in fi condtion", "done");


                        Type type = new TypeToken<ArrayList<admin_home_data>>(){}.getType();
                        Gson gson = new GsonBuilder().create();
                        // The data array is turned back into text and mapped by Gson into
                        // admin_home_data rows.
                        ArrayList<admin_home_data> data_temp = gson.fromJson(""+json.getJSONArray(getResources().getString(R.string.var_data)),type);

                        if (data_temp.size()>0)
                        {
                            // The store is chosen by the first row's status, 0 open, 1 working and
                            // anything else closed, rather than by thread_type, so a whole page
                            // always goes into a single store.
                            if (data_temp.get(0).getStatus().equalsIgnoreCase("0"))
                            {
                                Log.e("open data lenght=",""+App_Constants.ticket_open_data.size());
                                App_Constants.ticket_open_data.addAll(data_temp);
                                Log.e("open data lenght=",""+App_Constants.ticket_open_data.size());
                            }
                            else if (data_temp.get(0).getStatus().equalsIgnoreCase("1"))
                            {
                                Log.e("work data lenght=",""+App_Constants.ticket_work_data.size());
                                App_Constants.ticket_work_data.addAll(data_temp);
                                Log.e("work data lenght=",""+App_Constants.ticket_work_data.size());
                            }
                            else
                            {
                                Log.e("close data lenght=",""+App_Constants.ticket_close_data.size());
                                App_Constants.ticket_close_data.addAll(data_temp);
                                Log.e("close data lenght=",""+App_Constants.ticket_close_data.size());
                            }
                        }

                        if (thread_type==0)  is_open_loading =false;
                        else if (thread_type==1)  is_work_loading =false;
                        else  is_close_loading =false;

                        // Example: with page_size 80, a page of 80 rows leaves the tab open for
                        // another fetch, while 35 rows marks it complete. An empty array also
                        // marks it complete.
                        if (json.getJSONArray(getResources().getString(R.string.var_data)).length()< page_size) set_thread_closed(thread_type);

                        // Refreshes the list only if this tab is still the visible one.
                        load_list_data(thread_type);
                    }
                    else{
                        // The record holds the user id, the tab, the time and the raw reply. On
                        // this path and the next, the loading flag stays set, but the tab is
                        // marked complete, so later switches take the complete branch and start no
                        // fetch.
                        universal_thread.create_file(customer_support_list.this, " Issue in Customer Ticket load, User id =" +prefs.GET_USER_ID() + " List type=" + thread_type + " Time = " + DateFormat.getDateTimeInstance().format(new Date()) + " Result = " + result );
                        set_thread_closed(thread_type);
                    }
                }
                else {
                    universal_thread.create_file(customer_support_list.this, " Issue in Customer Ticket load, User id =" +prefs.GET_USER_ID() + " List type=" + thread_type + " Time = " + DateFormat.getDateTimeInstance().format(new Date()) + " Result = " + result );
                    set_thread_closed(thread_type);
                }
            }
            catch (Exception ex)
            {
                universal_thread.create_file(customer_support_list.this," Error in Customer Ticket load, User id =" +prefs.GET_USER_ID()+ " List type=" + thread_type + " Time = " + DateFormat.getDateTimeInstance().format(new Date()) + " Result = " + result + " Error =" +ex.toString());
                Log.e("error", ex.toString());
                // A reply that cannot be read closes the tab as the other failures do.
                set_thread_closed(thread_type);
            }
            // Runs after every outcome, so the footer goes away even when the reply failed; a tab
            // that is not complete shows the footer again on the next switch or scroll.
            remove_fotter();
        }
    }
    /**
     * Marks one tab as fully loaded: 0 open, 1 working, any other value closed.
     */
    public void set_thread_closed(int _thread_closed)
    {

        if (_thread_closed==0)  is_open_complete =true;
        else if (_thread_closed==1)  is_work_complete =true;
        else  is_close_complete =true;
    }
    /**
     * Static so that set_list can call it; it reads only static state and the stores and adapter
     * in App_Constants.
     */
    public static void load_list_data(int thread_type)
    {
        // Only the visible tab's rows are cleared and copied into the shared list. Results for
        // other tabs wait in their own stores until that tab is opened.
        if (current_page == thread_type)
        {
            // When sure_deleted is false the stored rows are added without clearing, on top of
            // what the shared list already holds.
            if (sure_deleted)  App_Constants.current_loading_list.clear();
            if (thread_type==0)  App_Constants.current_loading_list.addAll(cleared_data(App_Constants.ticket_open_data));
            else if (thread_type==1)   App_Constants.current_loading_list.addAll(cleared_data(App_Constants.ticket_work_data));
            else   App_Constants.current_loading_list.addAll(cleared_data(App_Constants.ticket_close_data));
            App_Constants.adptor.notifyDataSetChanged();
        }
    }
    /**
     * Removes in place every later row whose ticket id matches an earlier one, ignoring case, and
     * returns the same list, so the tab's store is cleaned too. Example: ids A, B, a, B become A,
     * B. An empty or one-row list is returned unchanged, and a null id in the outer position ends
     * the scan early because the exception is swallowed.
     */
    public static List<admin_home_data> cleared_data(List< admin_home_data> data)
    {
        try {
            for (int i = 0; i < data.size()-1; i++) {
                int j = i+1;
                while (j < data.size())
                {

                    if (data.get(i).getTicketId().equalsIgnoreCase(data.get(j).getTicketId()))
                    {
                        // the next element has moved into slot j, so check it without advancing
                        data.remove(j);
                        continue;
                    }
                    j++;

                }

            }
        }
        catch (Exception ex){}
        return data;
    }

    /**
     * Rebuilds the visible tab from its store each time the activity comes back, for example from
     * the detail screen, after resetting admin_homepage_support_detail.position to -1.
     */
    @Override
    protected void onResume() {
        super.onResume();
        sure_deleted = true;
        admin_homepage_support_detail.position = -1;
        App_Constants.current_loading_list.clear();
        set_list();
    }

    /**
     * Reloads whichever tab is current, and only while the activity is resumed.
     */
    public static void set_list()
    {
        if(sure_deleted)
        {
            if (current_page==0) load_list_data(0);
            else if (current_page==1) load_list_data(1);
            else  load_list_data(2);
        }
    }

    /**
     * Clearing sure_deleted stops set_list from rebuilding the shared list while this activity is
     * paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        sure_deleted = false;
    }
}
