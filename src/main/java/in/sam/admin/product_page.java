/*
 * Shows a paged product list: onCreate builds the list with a loading footer and starts the first
 * load_data task, and the scroll listener starts the next page when the end of the list comes into
 * view. Each load_data task fetches one page from GeneralWSCall.get_product in the background,
 * then parses the JSON reply on the UI thread and passes the rows to set_list. set_list appends
 * them to the static array_data and refreshes the adapter. The is_list_load flag gates paging: it
 * is cleared while a page loads and set only after a full page arrives, and a short page, bad
 * reply code or error removes the footer and stops paging.
 */
package in.sam.admin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvavia.avsolution.GeneralWSCall;
import com.torvavia.avsolution.R;

import in.sam.adptor.product_adptor;
import in.sam.extra.share_prefrence;
import in.sam.extra.universal_thread;
import in.sam.listdata.product_data;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class product_page extends Activity {

    share_prefrence prefs;

    /**
     * Static, so each onCreate replaces the adapter and list that other code reaches through this
     * class.
     */
    public static product_adptor adptor;
    public static ArrayList<product_data> array_data;
    ListView list;
    ImageView img_head, img_add;
    TextView txt_head_title, txt_tag;
    /**
     * loading_size is the page size and loading_position the 1-based page number sent to
     * get_product.
     */
    int loading_size, loading_position;
    public static Activity acitivity;
    /**
     * True only after a full page has arrived; the scroll listener reads it to decide whether to
     * request another page.
     */
    Boolean is_list_load;
    View footer;
    /**
     * Null whenever no dialog is showing; onPreExecute shows one only when this is null, so
     * dialogs do not stack.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_page);
        txt_head_title = (TextView) findViewById(R.id.txt_head_title);
        txt_head_title.setText(getResources().getString(R.string.product_list));
        loading_size = 10;
        loading_position = 1;
        is_list_load = false;
        progressDialog = null;
        //set activity
        acitivity = this;
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Progress footer shown under the rows; it is removed once no further pages are expected.
        footer = inflater.inflate(R.layout.listview_loading_progress, null, false);
        txt_tag = (TextView) findViewById(R.id.txt_tag);
        txt_tag.setText(getResources().getString(R.string.p_create));
        array_data = new ArrayList<product_data>();
        adptor = new product_adptor(this, array_data);
        list = (ListView) findViewById(R.id.list);
        list.setAdapter(adptor);
        list.addFooterView(footer);
        img_add = (ImageView) findViewById(R.id.img_add);
        img_head = (ImageView) findViewById(R.id.img_icon);
        img_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        img_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getBaseContext(), product_add.class));
            }
        });
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstItem, int visibleItemCount, int totalItems) {
                // Example: with 10 products plus the footer, totalItems is 11, so firstItem 5 with
                // 6 visible gives lastItem 11 and the next page is requested.
                final int lastItem = firstItem + visibleItemCount;
                // load the next page once the end of the list is reached
                if (lastItem == totalItems) {
                    if (is_list_load) {
                        // The flag is cleared before the task starts so later scroll callbacks do
                        // not request the same page again, then the page moves on, e.g. from 1 to
                        // 2.
                        is_list_load = false;
                        loading_position = loading_position + 1;
                        universal_thread.executeAsyncTask(new load_data(loading_position, loading_size), null);
                    }
                }
            }
        });
        txt_tag.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getBaseContext(), product_add.class));
            }
        }));
        universal_thread.executeAsyncTask(new load_data(loading_position, loading_size), null);
    }

    public class load_data extends AsyncTask<Void, Void, String> {
        /**
         * These shadow the activity's fields, so each task keeps the page it was created with even
         * if the outer counter changes.
         */
        int loading_position, loading_size;

        public load_data(int temp_loading_position, int temp_loading_size) {
            loading_size = temp_loading_size;
            loading_position = temp_loading_position;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            is_list_load = false;
            if (progressDialog == null) {
                progressDialog = ProgressDialog.show(product_page.this, getString(R.string.app_name), getString(R.string.Loading), true);
            }
            Log.e("loading ", "" + loading_size);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // "a" marks a failed call; onPostExecute checks for it before parsing.
            String string_result = "a";
            try {
                string_result = GeneralWSCall.get_product(loading_size, loading_position, "", "", 1, "false");
            } catch (Exception ex) {
                Log.e("error do in background", ex.toString());
            }
            return string_result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                if (!(result.equalsIgnoreCase("a"))) {
                    JSONObject json = new JSONObject(result);
                    String string_reply_code = json.getString(getResources().getString(R.string.var_replycode));
                    // Reply code "1" means success; any other code is written to a file through
                    // create_file and paging stops.
                    if (string_reply_code.equalsIgnoreCase("1")) {
                        Log.e("in fi condtion", "done");
                        JSONArray jary = json.getJSONArray(getResources().getString(R.string.var_data));
                        set_list(jary);
                        // Sets the flag again only when the page held exactly loading_size rows,
                        // matching the check in set_list.
                        if (json.getJSONArray(getResources().getString(R.string.var_data)).length() == loading_size) {
                            is_list_load = true;
                        }
                    } else {
                        universal_thread.create_file(product_page.this, "Issue in Product list load, Time = " + DateFormat.getDateTimeInstance().format(new Date()) + " result = " + result);
                        is_list_load = false;
                        remove_footer();
                    }
                } else {
                    remove_footer();
                    universal_thread.create_file(product_page.this, "Issue in Product list load,  Time = " + DateFormat.getDateTimeInstance().format(new Date()) + "{result = " + result);
                }
            } catch (Exception ex) {
                remove_footer();
                universal_thread.create_file(product_page.this, "Error in Product list load, Time = " + DateFormat.getDateTimeInstance().format(new Date()) + " result = " + result + " Error =" + ex.toString());
                Log.e("error", ex.toString());
            }
        }
    }

    /**
     * Each element must have ProductId, ProductName and ProductCode; a missing key throws, the
     * catch below logs it, rows added so far stay in the list and the adapter is not notified.
     */
    private void set_list(JSONArray jary) {
        try {
            for (int i = 0; i < jary.length(); i++) {
                JSONObject jobj = jary.getJSONObject(i);
                product_data p_data = new product_data(jobj.getString("ProductId"), jobj.getString("ProductName"), jobj.getString("ProductCode"), "0");
                array_data.add(p_data);
            }
            // Example: with a page size of 10, a reply of 7 rows is treated as the last page and
            // the footer goes, while 10 rows means more may follow.
            if (jary.length() < loading_size) {
                is_list_load = false;
                remove_footer();
            } else {
                is_list_load = true;
            }
            adptor.notifyDataSetChanged();
        } catch (Exception ex) {
            Log.e("product list errror", "" + ex.toString());
        }
    }

    private void remove_footer() {
        try {
            // Called from several end-of-data and failure paths; any exception is ignored so that
            // cleanup never interrupts the caller.
            list.removeFooterView(footer);
        } catch (Exception ex) {

        }
    }
}
