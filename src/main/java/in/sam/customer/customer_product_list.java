/*
 * Shows the customer's purchased products in a pull-to-refresh list backed by the shared list
 * customer_homepage.product_data, which the adapter reads directly. onCreate wires the views, and
 * it shows layout_second instead of layout_first when that list starts out empty. Pulling down
 * runs load_data, which fetches the purchases in the background using the customer id from
 * preferences. On a reply code of "1" it replaces the shared list's contents; in every case it
 * then ends the refresh and redraws the adapter. Failures are written through
 * universal_thread.create_file rather than shown to the user.
 */
package in.sam.customer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.torvavia.avsolution.GeneralWSCall;
import com.torvavia.avsolution.R;

import in.sam.adptor.adptor_customer_product;
import in.sam.arraydata.customer_product_detail;
import in.sam.extra.PullToRefreshListView;
import in.sam.extra.share_prefrence;
import in.sam.extra.universal_thread;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class customer_product_list extends Activity {
    /**
     * Static handle to the current instance; load_data uses it as the context for its progress
     * dialog and for universal_thread.create_file.
     */
    public static Activity acitivity;
    View blank_fotter;
    Activity activity;
    PullToRefreshListView list;
    adptor_customer_product adptor;
    int loading_position;
    int loading_size;
    Boolean is_list_load;
    View footer;
    private Void _data;
    ProgressDialog progressDialog;
    LinearLayout top_layout;
    share_prefrence prefs;
    String user_id;
    LinearLayout layout_first,layout_second;
    ImageView img_head;
    TextView txt_head_title;
    ListView list_hide;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_product);
        acitivity=this;
        top_layout = (LinearLayout) findViewById(R.id.top_layout);
        top_layout.setVisibility(View.GONE);
        // Stores the "id" intent extra in user_id, which is null when the extra is absent.
        get_data();
        blank_fotter=((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_blank, null, false);
        list = (PullToRefreshListView) findViewById(R.id.list_item);
        list_hide=(ListView) findViewById(R.id.list);
        list_hide.setVisibility(View.GONE);
        list.setVisibility(View.VISIBLE);
        prefs = new share_prefrence(this);
        txt_head_title=(TextView) findViewById(R.id.txt_head_title);
        txt_head_title.setText(getResources().getString(R.string.purchased_products));
        // The adapter gets the shared list itself, so clearing and refilling that list in
        // load_data and then calling notifyDataSetChanged is enough to redraw without building a
        // new adapter.
        adptor=new adptor_customer_product(this,customer_homepage.product_data);
        loading_size=20;
        loading_position=1;
        is_list_load=false;
        progressDialog=null;

        layout_first=(LinearLayout) findViewById(R.id.layout_first);
        layout_second=(LinearLayout) findViewById(R.id.layout_second);
        footer=((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listview_loading_progress, null, false);
        list.setAdapter(adptor);
        acitivity=this;
        img_head=(ImageView) findViewById(R.id.img_icon);
        img_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        list.addFooterView(blank_fotter);
        // Checked only once, at creation: with no products, layout_second replaces layout_first,
        // and a later refresh that fills the list does not switch the layouts back.
        if(customer_homepage.product_data.size()<1)
        {
            layout_first.setVisibility(View.GONE);
            layout_second.setVisibility(View.VISIBLE);
        }

        list.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Following the constructor's parameter order, each pull passes 100 as
                // loading_position and 1 as loading_size.
                universal_thread.executeAsyncTask(new load_data(100,1), null);
            }
        });
    }
    public void get_data()
    {
        user_id=getIntent().getStringExtra("id");

    }
    /**
     * Background fetch of the purchase list; its own loading_size and loading_position shadow the
     * activity fields of the same names and are what get passed to
     * GeneralWSCall.get_pruchased_machine.
     */
    public class load_data extends AsyncTask<Void,Void,String> {
        int loading_size;
        int loading_position;
        public load_data(int loading_position,int loading_size)
        {
            this.loading_size=loading_size;
            this.loading_position=loading_position;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The null check keeps a second task from opening another dialog while one is showing;
            // onPostExecute dismisses it and sets the field back to null.
            if (progressDialog== null) {
                progressDialog = ProgressDialog.show(acitivity, getString(R.string.app_name), getString(R.string.Loading), true);
            }
        }
        @Override
        protected String doInBackground(Void... voids) {
            // "a" marks a failed call: it is returned when the web call throws, and onPostExecute
            // then logs it as an issue without parsing it.
            String result="a";
            try
            {
                Log.e("User id= : ",""+prefs.GET_USER_ID());
                result= GeneralWSCall.get_pruchased_machine(loading_position,loading_size,prefs.GET_CUSTOMER_ID());
            }
            catch (Exception ex)
            {
                result="a";
                Log.e("error do in background",ex.toString());
            }
            return result;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try
            {
                Log.e("result", " " + result.toString());
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                if(!result.equalsIgnoreCase("a"))
                {
                    JSONObject json=new JSONObject(result);
                    // Only a reply code of "1", under the key named by R.string.var_replycode,
                    // counts as success; any other code is logged together with the raw reply.
                    if(json.getString(getResources().getString(R.string.var_replycode)).equalsIgnoreCase("1"))
                    {
                        Log.e("in fi condtion","done");
                        // The TypeToken keeps the generic element type, so Gson builds
                        // customer_product_detail objects from the array under R.string.var_data.
                        Type listType = new TypeToken<ArrayList<customer_product_detail>>() {}.getType();
                        ArrayList<customer_product_detail> data=new GsonBuilder().create()
                                .fromJson(""+json.getJSONArray(getResources().getString(R.string.var_data)), listType);
                        // The list is cleared only when the reply code is "1" and its data was read,
                        // just before the new items are added. A failed or unparsable reply leaves
                        // the previous items on screen.
                        customer_homepage.product_data.clear();
                        customer_homepage.product_data.addAll(data);
                    }
                    else
                    {

                        universal_thread.create_file(customer_product_list.acitivity,"Issue in Customer homae page list, user id = " + prefs.GET_CUSTOMER_ID() + " Time = " + DateFormat.getDateTimeInstance().format(new Date()) + ", result = " + result);
                    }
                }
                else
                {
                    universal_thread.create_file(customer_product_list.acitivity,"Issue in Customer homae page list, user id = " + prefs.GET_CUSTOMER_ID() + " Time = " + DateFormat.getDateTimeInstance().format(new Date()) + ", result = " + result );
                }
            }
            catch (Exception ex)
            {
                // Bad JSON or a missing key ends up here and is only logged, so the shared list
                // keeps its earlier items.
                universal_thread.create_file(customer_product_list.acitivity,"Error in Customer homae page list, user id = " + prefs.GET_CUSTOMER_ID() + " Time = " + DateFormat.getDateTimeInstance().format(new Date()) + ", result = " + result+ " Error ="+ex.toString());
            }
            // Runs after both success and failure, so the pull-to-refresh header always stops and
            // the adapter redraws whatever the shared list holds.
            list.onRefreshComplete();
            adptor.notifyDataSetChanged();
        }
    }
}
