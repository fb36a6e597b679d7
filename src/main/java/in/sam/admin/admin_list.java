/*
 * Shows a paged list of admin records fetched from a web service, appending each page to a static
 * list that backs a static adapter. onCreate wires up the views and starts the first load_data
 * task. The scroll listener starts the next page only while is_list_load is true. is_list_load is
 * cleared before each request and set again only when a full page comes back, so a short page ends
 * paging. Empty, failed or malformed replies add no rows and are passed to
 * universal_thread.create_file along with the time and the raw result.
 */
package in.sam.admin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.torvavia.avsolution.GeneralWSCall;
import com.torvavia.avsolution.R;

import in.sam.adptor.admin_list_adptor;
import in.sam.arraydata.admin_data;
import in.sam.extra.universal_thread;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class admin_list extends Activity {

    ListView list;
    TextView txt_add, txt_head_title;
    /**
     * Public and static so other classes can reach it, and recreated on every onCreate. Pages are
     * appended to this same object with addAll rather than assigning a new list.
     */
    public static ArrayList<admin_data> admin_data;
    public static admin_list_adptor adptor;
    /**
     * 1-based page number. It starts at 1 and is incremented before each further request.
     */
    int loading_position;
    /**
     * Rows asked for per page. A reply with exactly this many rows is taken to mean more may
     * follow.
     */
    int loading_size;
    /**
     * Gate for paging. It is true only between a full page arriving and the next request, so
     * repeated onScroll calls cannot start duplicate loads.
     */
    Boolean is_list_load;
    ProgressDialog progressDialog;
    ImageView img_head;
    /**
     * Static reference to the running instance, set in onCreate.
     */
    public static Activity acitivity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_list);

        admin_data = new ArrayList<>();
        adptor = new admin_list_adptor(this, admin_data);
        list = (ListView) findViewById(R.id.list);
        txt_add = (TextView) findViewById(R.id.txt_add);
        list.setAdapter(adptor);
        is_list_load = false;
        loading_size = 20;
        loading_position = 1;
        acitivity = this;

        img_head = (ImageView)findViewById(R.id.img_icon);

        txt_head_title = (TextView)findViewById(R.id.txt_head_title);
        txt_head_title.setText(getResources().getString(R.string.admin_list));

        img_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstItem, int visibleItemCount, int totalItems) {
                // load the next page once the end of the list is visible
                int lastInScreen = firstItem + visibleItemCount;
                // Example: firstItem 15, visibleItemCount 5, totalItems 20 gives 20 == 20, which
                // requests page 2. The gate is cleared first so the next onScroll call does not
                // repeat the request.
                if ((lastInScreen == totalItems) && is_list_load) {
                    is_list_load = false;
                    loading_position++;
                    universal_thread.executeAsyncTask(new load_data(loading_position, loading_size), null);
                }
            }
        });

        txt_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getBaseContext(), admin_add.class);
                intent.putExtra("page",1);
                startActivity(intent);
            }
        });

        // First request: page 1 with 20 rows.
        universal_thread.executeAsyncTask(new load_data(loading_position, loading_size), null);
    }

    /**
     * One task per page. Its fields shadow the outer ones, so each task keeps the page and size it
     * was created with even after loading_position moves on.
     */
    public class load_data extends AsyncTask<Void, Void, String> {

        int loading_size, loading_position;

        public load_data(int loading_position, int loading_size) {
            this.loading_size = loading_size;
            this.loading_position = loading_position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            is_list_load = false;
            // A dialog is created only when none is showing, so a running load is not covered by a
            // second dialog.
            if (progressDialog == null){
                progressDialog = ProgressDialog.show(admin_list.this, getString(R.string.app_name), getString(R.string.Loading), true);
            }
            Log.e("loading ", loading_position + "");
        }

        @Override
        protected String doInBackground(Void... voids) {
            // "a" stays as the result when the service call throws. onPostExecute checks for it.
            String result = "a";
            try {
                result = GeneralWSCall.get_admin(loading_size, loading_position, "", "");
            } catch (Exception e) {
                Log.e("error do in background", e.toString());
            }
            return result;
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
                // On failure no rows are added and is_list_load stays false, so scrolling requests
                // nothing more.
                if (result.equalsIgnoreCase("a")) {
                    universal_thread.create_file(admin_list.this, "Issue in admin list,   Time = " + java.text.DateFormat.getDateTimeInstance().format(new Date()) + ", result = " + result.toString());
                } else {
                    JSONObject oj = new JSONObject(result);
                    // The reply-code key name comes from string resources, and "1" means success.
                    String status = oj.getString(getResources().getString(R.string.var_replycode));
                    if (status.equalsIgnoreCase("1")) {
                        Log.e("in fi condtion", "done");
                        Type listType = new TypeToken<ArrayList<admin_data>>() {
                        }.getType();
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        Gson gson = gsonBuilder.create();
                        // Gson needs the TypeToken to know the element type of the generic list.
                        // The JSON array is handed over through its string form.
                        ArrayList<admin_data> tmp = gson.fromJson(oj.getJSONArray(getResources().getString(R.string.var_data)) + "", listType);
                        admin_data.addAll(tmp);
                        adptor.notifyDataSetChanged();
                        // Example: a 20-row page re-arms paging, while a 7-row page leaves it off
                        // for good.
                        if (oj.getJSONArray(getResources().getString(R.string.var_data)).length() == loading_size) {
                            is_list_load = true;
                        }
                    } else {
                        universal_thread.create_file(admin_list.this, "Issue in admin list,   Time = " + DateFormat.getDateTimeInstance().format(new Date()) + ", result = " + result.toString());
                        is_list_load = false;
                    }
                }
            } catch (Exception e) {
                // A JSON error, such as a missing key, lands here and leaves is_list_load false.
                universal_thread.create_file(admin_list.this, "Error in admin list,   Time = " + DateFormat.getDateTimeInstance().format(new Date()) + ", result = " + result);
            }
        }
    }
}
