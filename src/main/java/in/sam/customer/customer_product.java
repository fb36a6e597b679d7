/*
 * Shows a customer's purchased products as a list that loads page by page. The customer id arrives
 * in the "id" intent extra. Each load_data run shows a footer spinner, fetches one page, appends
 * the rows to product_data (the list the adapter displays), and sets is_list_load to true only
 * when a full page came back. The scroll listener starts the next page when the last row comes
 * into view and the flag is set. It clears the flag first, so only one request runs at a time. The
 * header icon closes this screen together with three admin screens through their static activity
 * fields.
 */
package in.sam.customer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.torvavia.avsolution.GeneralWSCall;
import com.torvavia.avsolution.R;

import in.sam.admin.client_profile_view;
import in.sam.admin.customer_page;
import in.sam.admin.customer_search;
import in.sam.adptor.adptor_customer_product;
import in.sam.arraydata.customer_product_detail;
import in.sam.extra.share_prefrence;
import in.sam.extra.universal_thread;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class customer_product extends Activity {
ImageView img_head;
    /**
     * Page size and current page number, set to 20 and 1 in onCreate.
     */
    int loading_size;
    int loading_position;
    String user_id;

    View footer;
    LinearLayout top_layout;
    /**
     * True only after a full page has arrived. It gates both scroll-triggered loading and further
     * requests.
     */
    Boolean is_list_load;
    adptor_customer_product adptor;
    ArrayList<customer_product_detail> product_data;
    ProgressDialog progressDialog;
    /**
     * Holds this instance in a static field so it can be reached and finished from outside.
     */
    public static Activity acitivity;

    ListView list;
    share_prefrence prefs;
TextView txt_head_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_product);
        // user_id is null if the intent carries no "id" extra.
        get_data();
        acitivity=this;
        top_layout=(LinearLayout)findViewById(R.id.top_layout);
        top_layout.setVisibility(View.GONE);
        product_data=new ArrayList<customer_product_detail>();
        list=(ListView)findViewById(R.id.list);


        prefs=new share_prefrence(this);
        adptor=new adptor_customer_product(this,product_data);
        loading_size=20;
        loading_position=1;
        is_list_load=false;
        progressDialog=null;
        // Inflated once, then added before each load and removed when the load finishes.
        footer = ((LayoutInflater) getSystemService(
                LAYOUT_INFLATER_SERVICE)).
                inflate(R.layout.listview_loading_progress, null, false);
        list.setAdapter(adptor);

        img_head=(ImageView)findViewById(R.id.img_icon);
        txt_head_title=(TextView)findViewById(R.id.txt_head_title);
        txt_head_title.setText(getResources().getString(R.string.purchased_products));

        img_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each finish() call has its own try, so a screen whose static field is null is
                // skipped and the remaining screens still close.
                try {
                    customer_page.acitivity.finish();
                } catch (Exception e) {
                }
                try {
                    customer_search.acitivity.finish();
                } catch (Exception e) {
                }
                try {
                    client_profile_view.acitivity.finish();
                } catch (Exception e) {
                }
            finish();
            }
        });
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstItem, int visibleItemCount, int totalItems) {
                // Example: with firstItem 15, 5 visible rows and 20 total, lastInScreen is 20,
                // which equals totalItems, so the next page is requested if the flag is set.
                int lastInScreen = firstItem + visibleItemCount;
                // load the next page once the end of the list is visible
                if((lastInScreen ==totalItems) && (is_list_load))
                {

                    // Cleared before the task starts, so repeated onScroll callbacks during the
                    // same fling do not start duplicate requests.
                    is_list_load=false;

                    // The page number goes up before the request, for example from 1 to 2 for the
                    // first scroll load.
                    loading_position++;

                    universal_thread.executeAsyncTask(new load_data(loading_position, loading_size),(Void[])null);

                }
            }
        });
        universal_thread.executeAsyncTask(new load_data(loading_position, loading_size),(Void[])null);


    }

    public void get_data() {
        this.user_id = getIntent().getStringExtra("id");
    }
    public class load_data extends AsyncTask<Void,Void,String>
    {
        int loading_size;
        int loading_position;
        public load_data(int loading_position,int loading_size)
        {
            this.loading_size=loading_size;
            this.loading_position=loading_position;
        }

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            // Also cleared here so the initial load from onCreate is covered.
            is_list_load=false;
            int first_item=list.getFirstVisiblePosition();
            list.addFooterView(footer);
            // Setting the adapter again after adding the footer lets the footer show on older
            // platforms, which only accept footers added before setAdapter; the list then goes
            // back to where it was.
            list.setAdapter(adptor);
            list.setSelection(first_item);
            Log.e("loading ",""+loading_position);


        }

        @Override
        protected String doInBackground(Void... voids) {


            String result=null;
            try
            {

                // The call receives the page size first and the page number second.
                result= GeneralWSCall.get_pruchased_machine(loading_size,loading_position,user_id);
            }
            catch (Exception e){
                Log.e("error do in background",e.toString());
                // The sentinel "a" marks a failed call, so onPostExecute adds no rows.
                result="a";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);

            try
            {


                    Log.e("result"," "+result.toString());
                    // The footer is removed for both a reply and the sentinel before either is
                    // examined.
                    list.removeFooterView(footer);

                    if (!result.equalsIgnoreCase("a")) {

                        JSONObject json = new JSONObject(result);

                        String reply  =   json.getString(getResources().getString(R.string.var_replycode));


                        if (reply.equalsIgnoreCase("1")) {

                            Log.e("in fi condtion", "done");
                            Type listType = new TypeToken<ArrayList<customer_product_detail>>(){}.getType();

                            ArrayList<customer_product_detail> data = new GsonBuilder().create().
                                    fromJson("" + json.getJSONArray(getResources().
                                            getString(R.string.var_data)), listType);


                            product_data.addAll(data);
                            // Example: 20 rows returned with loading_size 20 sets the flag and
                            // allows another page. 7 rows leave it false, so scrolling stops
                            // requesting.
                            if((json.getJSONArray(getResources().
                                            getString(R.string.var_data))).length()==loading_size)
                            is_list_load = true;
                        } else {

                            // A non-"1" reply stops further paging.
                            is_list_load=false;
                        }
                        // Refreshes the list after rows were added or paging stopped.
                        adptor.notifyDataSetChanged();

                    }
                }


            catch (Exception e)
            {
                // Errors are only logged. is_list_load stays false, so no further pages are
                // requested.
                Log.e("error",e.toString());

            }

        }
    }
}
