/*
 * Shows tickets in three tabs, open (0), working (1) and closed (2), with buttons to other admin
 * screens and to log out. A load_data task fetches pages of 80 tickets for one tab and appends
 * each reply to that tab's list in App_Constants. load_list_data then copies the current tab's
 * list, deduplicated by ticket id, into the list the adapter shows. Scrolling to the end asks for
 * the next page, a footer row marks a request in flight, and per-tab loading and complete flags
 * stop repeat or further requests. Most of this state is static, so onCreate resets it.
 */
package in.sam.admin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.torvavia.avsolution.App_Constants;
import com.torvavia.avsolution.GeneralWSCall;
import com.torvavia.avsolution.R;
import com.torvavia.avsolution.loginscreen;

import in.sam.adptor.adptor_homepage_support;
import in.sam.arraydata.admin_home_data;
import in.sam.extra.share_prefrence;
import in.sam.extra.universal_thread;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

public class admin_homepage extends Activity {
    Button btn_clustor, btn_enquiry, btn_product, btn_customer, btn_manager, btn_logout;
    share_prefrence prefs;
    View footer;
    HorizontalScrollView layout_tab_bottom;
    Button btn_working, btn_open, btn_closed;
    public static ListView listView;
    Boolean is_list_load;
    View view_open, view_close, view_progress;

    //loading page data
    static Boolean is_close_loading, is_work_loading, is_open_loading, is_close_complete, is_work_complete,
            is_open_complete, first_item_listview_change, footer_view;
    /**
     * current_page is the tab shown (0 open, 1 working, 2 closed); each *_page_count is the last
     * page number requested for that tab and starts at 0, so the first request asks for page 1.
     */
    static int current_page, close_page_count, work_page_count, open_page_count, close_progress, work_progress,
            open_progress;
    /**
     * page_lenght is both the page size sent with each request and the threshold below which a
     * reply marks its tab complete.
     */
    int position = 0, page_lenght = 80;
    LinearLayout layout_management, layout_cluster;
    /**
     * True between onResume and onPause; while false, load_list_data appends to the visible list
     * without clearing it first.
     */
    public static Boolean sure_deleted;
    /**
     * First visible row, recorded while the user scrolls and restored by show_fotter after the
     * adapter is set again.
     */
    public static int first_item_listview;

    HashSet<admin_home_data> list_filter = new HashSet<admin_home_data>();
    App_Constants app = new App_Constants();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_homepage);
        is_list_load = true;
        // These fields are static and outlive any one activity instance, so each new instance
        // resets them and replaces the three ticket lists; otherwise old pages, page counters and
        // complete flags would carry over.
        is_close_loading = false;
        is_work_loading = false;
        is_open_loading = false;
        close_progress = 0;
        work_progress = 0;
        open_progress = 0;
        close_page_count = 0;
        work_page_count = 0;
        open_page_count = 0;
        footer_view = false;
        is_close_complete = false;
        is_work_complete = false;
        is_open_complete = false;
        current_page = 0;
        sure_deleted = true;
        first_item_listview = 0;
        first_item_listview_change = true;
        App_Constants.ticket_open_data = new ArrayList<>();
        App_Constants.ticket_work_data = new ArrayList<>();
        App_Constants.ticket_close_data = new ArrayList<>();
        App_Constants.current_loading_list.clear();
        prefs = new share_prefrence(admin_homepage.this);
        view_close = findViewById(R.id.view_close);
        view_open = findViewById(R.id.view_open);
        view_progress = findViewById(R.id.view_progress);

        // The adapter wraps App_Constants.current_loading_list, so the list view shows whatever
        // that list holds after notifyDataSetChanged.
        App_Constants.adptor = new adptor_homepage_support(admin_homepage.this, App_Constants.current_loading_list);
        layout_tab_bottom = (HorizontalScrollView) findViewById(R.id.layout_tab_bottom);
        LayoutInflater inflater = (LayoutInflater) admin_homepage.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated once; the same view is added and removed as the loading row at the end of the
        // list.
        footer = inflater.inflate(R.layout.listview_loading_progress, null, false);
        listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(App_Constants.adptor);
        btn_clustor = (Button) findViewById(R.id.btn_cluster);
        btn_product = (Button) findViewById(R.id.btn_product);
        btn_customer = (Button) findViewById(R.id.btn_customer);
        btn_logout = (Button) findViewById(R.id.btn_logout);
        btn_working = (Button) findViewById(R.id.btn_working);
        btn_open = (Button) findViewById(R.id.btn_open);
        btn_closed = (Button) findViewById(R.id.btn_closed);
        btn_manager = (Button) findViewById(R.id.btn_maneger);
        btn_enquiry = (Button) findViewById(R.id.btn_enquiry);
        layout_management = (LinearLayout) findViewById(R.id.layout_management);
        layout_cluster = (LinearLayout) findViewById(R.id.layout_cluster);
        btn_clustor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getBaseContext(), admin_clustor.class));
            }
        });
        btn_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getBaseContext(), product_page.class));
            }
        });
        btn_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getBaseContext(), customer_page.class));
            }
        });

        btn_manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getBaseContext(), admin_list.class));
            }
        });

        btn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //logout
                prefs.logout();
                // finish removes this screen, so the back key cannot return to it after logout.
                startActivity(new Intent(getBaseContext(), loginscreen.class));
                finish();
            }
        });

        btn_enquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getBaseContext(), admin_enquiry_list.class));
            }
        });

        //button open click
        btn_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { //open-0, work-1, close-2
                btn_open.setTextColor(getResources().getColor(R.color.app_red));
                btn_working.setTextColor(getResources().getColor(R.color.Black));
                btn_closed.setTextColor(getResources().getColor(R.color.Black));
                view_close.setBackgroundColor(getResources().getColor(R.color.tab_breaker));
                view_open.setBackgroundColor(getResources().getColor(R.color.app_red));
                view_progress.setBackgroundColor(getResources().getColor(R.color.tab_breaker));
                // Highlights the open tab and its indicator bar, then shows its fetched tickets
                // and asks for another page unless the tab is complete.
                load_open_Data();
            }
        });

        //button working click
        btn_working.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_working_pressed();
            }
        });

        //button closed click
        btn_closed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_open.setTextColor(getResources().getColor(R.color.Black));
                btn_working.setTextColor(getResources().getColor(R.color.Black));
                btn_closed.setTextColor(getResources().getColor(R.color.app_red));
                view_close.setBackgroundColor(getResources().getColor(R.color.app_red));
                view_open.setBackgroundColor(getResources().getColor(R.color.tab_breaker));
                view_progress.setBackgroundColor(getResources().getColor(R.color.tab_breaker));
                load_closed_data();
            }
        });

        //scroll the bottom tab bar to its right end
        layout_tab_bottom.postDelayed(new Runnable() {

            public void run() {
                layout_tab_bottom.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        }, 1000L);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // load_list_data clears first_item_listview_change while it rebuilds, so scroll
                // callbacks caused by the rebuild do not overwrite the remembered position.
                if (first_item_listview_change) {
                    first_item_listview = firstVisibleItem;
                }

                // Holds when the last row is visible, and also for an empty list where 0 + 0 == 0,
                // so an empty tab triggers a load too. While the footer is shown a request is
                // already pending, so nothing more is started.
                if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                    if (!footer_view) {
                        if (current_page == 0) {
                            load_open_Data();
                        } else if (current_page == 1) {
                            load_working_data();
                        } else {
                            load_closed_data();
                        }
                    }
                }
            }
        });

        // Only user type "0" sees the management section; every other type has it hidden.
        if (prefs.GET_USER_TYPE().equalsIgnoreCase("0")) {
            layout_management.setVisibility(View.VISIBLE);
        } else {
            layout_management.setVisibility(View.GONE);
        }
        // Runs after all listeners are set, because it may switch straight to the working tab.
        set_page_diversion();
    }

    /**
     * Highlights the working tab; kept as a method because set_page_diversion needs the same
     * steps.
     */
    private void btn_working_pressed() {
        btn_open.setTextColor(getResources().getColor(R.color.Black));
        btn_working.setTextColor(getResources().getColor(R.color.app_red));
        btn_closed.setTextColor(getResources().getColor(R.color.Black));
        view_close.setBackgroundColor(getResources().getColor(R.color.tab_breaker));
        view_open.setBackgroundColor(getResources().getColor(R.color.tab_breaker));
        view_progress.setBackgroundColor(getResources().getColor(R.color.app_red));
        load_working_data();
    }

    private void set_page_diversion() {
        try {
            Intent i = getIntent();
            if (i.hasExtra("page_diversion")) {
                // The extra holds a JSON string. msgtype "2" opens the working tab; any other
                // value, a missing key or malformed JSON leaves the open tab, since the exception
                // is swallowed.
                JSONObject ob = new JSONObject(i.getStringExtra("page_diversion"));
                if (ob.getString("msgtype").equalsIgnoreCase("2")) {
                    btn_working_pressed();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Switches to the closed tab and shows what is already fetched at once. It starts a request
     * only if the tab is not complete and none is in flight, and keeps the footer while one is
     * pending. Once the tab is complete it just removes the footer.
     */
    private void load_closed_data() {
        current_page = 2;
        // This clear happens even while paused, unlike the clear inside load_list_data, which
        // depends on sure_deleted.
        App_Constants.current_loading_list.clear();
        load_list_data(2);
        if (!is_close_complete) {
            if (!is_close_loading) {
                show_fotter();
                universal_thread.executeAsyncTask(new load_data(2), null);
            } else {
                show_fotter();
            }
        } else {
            remove_fotter();
        }
    }

    /**
     * Same steps as load_closed_data, for the working tab (1).
     */
    private void load_working_data() {
        current_page = 1;
        App_Constants.current_loading_list.clear();
        load_list_data(1);
        if (!is_work_complete) {
            if (!is_work_loading) {
                show_fotter();
                universal_thread.executeAsyncTask(new load_data(1), null);
            } else {
                show_fotter();
            }
        } else {
            remove_fotter();
        }
    }

    /**
     * Returns false only for a tap on the footer row: with one footer and 80 tickets the footer
     * sits at position 80, equal to the list size.
     */
    public boolean is_valid_click(int position) {
        return listView.getFooterViewsCount() != 1 || position != App_Constants.current_loading_list.size();
    }

    /**
     * Same steps as load_closed_data, for the open tab (0).
     */
    private void load_open_Data() {
        current_page = 0;
        App_Constants.current_loading_list.clear();
        load_list_data(0);
        if (!is_open_complete) {
            if (!is_open_loading) {
                show_fotter();
                universal_thread.executeAsyncTask(new load_data(0), null);
            } else {
                show_fotter();
            }
        } else {
            remove_fotter();
        }
    }

    private void remove_fotter() {
        // The guard keeps removeFooterView from running when the footer was never added.
        if (footer_view) {
            footer_view = false;
            listView.removeFooterView(footer);
        }
    }

    /**
     * footer_view stops the footer being added twice. The adapter is set again after the footer is
     * added, and the list goes back to the remembered scroll position.
     */
    private void show_fotter() {
        if (!footer_view) {
            footer_view = true;
            listView.addFooterView(footer);
            listView.setAdapter(App_Constants.adptor);
            listView.setSelection(first_item_listview);
        }
    }

    /**
     * Any value other than 0 or 1 marks the closed tab complete. A complete tab is never fetched
     * again until onCreate resets the flags.
     */
    public void set_thread_closed(int _thread_closed) { //open-0, work-1, close-2
        if (_thread_closed == 0) {
            is_open_complete = true;
        } else if (_thread_closed == 1) {
            is_work_complete = true;
        } else {
            is_close_complete = true;
        }
    }

    /**
     * Runs on every tab switch and after each page arrives. The visible list is cleared and rebuilt
     * only when the fetched tab is still the current one. The clear happens only while sure_deleted
     * is true, which is between onResume and onPause.
     */
    public static void load_list_data(int thread_type) {
        first_item_listview_change = false;
        // If the user switched tabs before this page arrived, the page stays in its App_Constants
        // list and is shown when that tab is opened again.
        if (current_page == thread_type) {
            if (sure_deleted) {
                App_Constants.current_loading_list.clear();
            }
            if (thread_type == 0) {
                App_Constants.current_loading_list.addAll(cleared_data(App_Constants.ticket_open_data));
            } else if (thread_type == 1) {
                App_Constants.current_loading_list.addAll(cleared_data(App_Constants.ticket_work_data));
            } else {
                App_Constants.current_loading_list.addAll(cleared_data(App_Constants.ticket_close_data));
            }
            App_Constants.adptor.notifyDataSetChanged();
        }
        first_item_listview_change = true;
    }

    /**
     * Removes later records whose ticket id matches an earlier one, ignoring case, and keeps the
     * first. The passed list is changed in place and returned, so the App_Constants lists lose
     * their duplicates too. Example: ids A, B, a, C become A, B, C; at i = 0 the record at j = 2
     * is removed and j stays 2, so C is compared next. An exception, such as a null id, ends the
     * pass with the list as far as it got.
     */
    public static List<admin_home_data> cleared_data(List<admin_home_data> list) {
        try {
            for (int i = 0; i < list.size() - 1; i++) {
                int j = i + 1;
                while (j < list.size()) {
                    if (list.get(i).getTicketId().equalsIgnoreCase(list.get(j).getTicketId())) {
                        list.remove(j);
                        // j is not advanced, because the removal shifts the next record into
                        // position j.
                        continue;
                    }
                    j++;
                }
            }
        } catch (Exception e) {
        }

        return list;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is not passed to super. It opens the quit dialog instead, and only Yes
        // finishes the activity.
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                show_closed();
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    public void show_closed() {
        AlertDialog myQuittingDialogBox = new AlertDialog.Builder(admin_homepage.this)
                .setTitle(getResources().getString(R.string.app_name))
                .setMessage("Do you want to close this app?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        myQuittingDialogBox.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before set_list so the visible list is cleared and rebuilt, which also picks up
        // pages that arrived while paused.
        sure_deleted = true;
        admin_homepage_support_detail.position = -1;
        App_Constants.current_loading_list.clear();
        set_list();
    }

    /**
     * Rebuilds the current tab's visible list only while the activity is resumed; when paused it
     * does nothing.
     */
    public static void set_list() {
        if (sure_deleted) {
            if (current_page == 0) {
                load_list_data(0);
            } else if (current_page == 1) {
                load_list_data(1);
            } else {
                load_list_data(2);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While paused, pages that arrive are appended to the visible list without clearing it;
        // onResume clears and rebuilds it.
        sure_deleted = false;
    }

    /**
     * Fetches one page for one tab. The constructor runs on the calling thread and claims the next
     * page number and the tab's loading flag before the task starts. onPostExecute runs on the
     * main thread, stores the page, updates the flags and removes the footer.
     */
    public class load_data extends AsyncTask<Void, Void, String> {
        int thread_type, page_counter;

        public load_data(int thead_type) {
            thread_type = thead_type;
            if (thead_type == 0) {
                // Pre-increment: the first task for a tab requests page 1, the next requests page
                // 2, and so on.
                page_counter = ++open_page_count;
                is_open_loading = true;
            } else if (thead_type == 1) {
                page_counter = ++work_page_count;
                is_work_loading = true;
            } else {
                page_counter = ++close_page_count;
                is_close_loading = true;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            // "a" marks failure; if the call throws, result keeps this value and onPostExecute
            // treats the request as failed.
            String result = "a";
            try {
                result = GeneralWSCall.get_ticket_list(prefs.GET_USER_ID(), thread_type + "", page_lenght, page_counter);
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // The reply and data keys are read from string resources; reply code "1" means the
                // data array can be used.
                if (!result.equalsIgnoreCase("a")) {
                    JSONObject json = new JSONObject(result);
                    if (json.getString(getResources().getString(R.string.var_replycode)).equalsIgnoreCase("1")) {
                        Type listType = new TypeToken<ArrayList<admin_home_data>>() {
                        }.getType();
                        ArrayList<admin_home_data> data = new GsonBuilder().create().fromJson(json.getJSONArray(getResources().getString(R.string.var_data)) + "", listType);
                        if (data.size() > 0) {
                            // The target list is chosen by the first record's status ("0" open,
                            // "1" working, anything else closed), not by thread_type. An empty
                            // page adds nothing.
                            if (data.get(0).getStatus().equalsIgnoreCase("0")) {
                                App_Constants.ticket_open_data.addAll(data);
                            } else if (data.get(0).getStatus().equalsIgnoreCase("1")) {
                                App_Constants.ticket_work_data.addAll(data);
                            } else {
                                App_Constants.ticket_close_data.addAll(data);
                            }
                        }
                        if (thread_type == 0) {
                            is_open_loading = false;
                        } else if (thread_type == 1) {
                            is_work_loading = false;
                        } else {
                            is_close_loading = false;
                        }
                        // A full page of 80 leaves the tab open, so the next scroll to the end
                        // requests another page. A page of 37 marks the tab complete, and a full
                        // last page is followed by an empty reply that completes it.
                        if (json.getJSONArray(getResources().getString(R.string.var_data)).length() < page_lenght) {
                            set_thread_closed(thread_type);
                        }
                        // Rebuilds the visible list only if this tab is still the current one.
                        load_list_data(thread_type);
                    } else {
                        // Any other reply code is passed to universal_thread.create_file with the
                        // user id, tab and time, and the tab is marked complete so it is not
                        // requested again.
                        universal_thread.create_file(admin_homepage.this, " Issue in Ticket load, " +
                                "User id =" + prefs.GET_USER_ID() + " List type=" + thread_type
                                + " Time = " + DateFormat.getDateTimeInstance().format(new Date()) + " Result = " + result);
                        set_thread_closed(thread_type);
                    }
                } else {
                    // The failure marker from doInBackground is handled like a bad reply code: it
                    // is recorded and the tab is closed.
                    universal_thread.create_file(admin_homepage.this, "Issue in Ticket load, " +
                            "User id =" + prefs.GET_USER_ID() + " List type=" + thread_type
                            + " Time = " + DateFormat.getDateTimeInstance().format(new Date()) + " Result = " + result);
                    set_thread_closed(thread_type);

                }
            } catch (Exception e) {
                universal_thread.create_file(admin_homepage.this, "error in Ticket load, " +
                        "User id =" + prefs.GET_USER_ID() + " List type=" + thread_type
                        + " Time = " + DateFormat.getDateTimeInstance().format(new Date()) + " Result = " + result
                        + " Error = " + e.toString());
                // This also catches a null reply and JSON or Gson parse errors.
                Log.e("error", e.toString());
                // A reply that cannot be read closes the tab as the other failures do.
                set_thread_closed(thread_type);
            }
            // Runs on every outcome, so the footer goes away and a later scroll to the end can
            // request the next page.
            remove_fotter();
        }
    }
}
