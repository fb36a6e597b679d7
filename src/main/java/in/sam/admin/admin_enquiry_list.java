/*
 * Shows a paged list of enquiries for the stored user. Pages are fetched from a web service on a
 * background task, the JSON reply is parsed with Gson, and the rows are appended to a list bound
 * to an adapter. Scrolling to the bottom requests the next page only after the previous page came
 * back full. A footer spinner stays under the list until a short page, a non-success reply or an
 * error removes it. The activity, row list and adapter are held in static fields that each
 * onCreate replaces.
 */
package in.sam.admin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.torvavia.avsolution.GeneralWSCall;
import com.torvavia.avsolution.R;

import in.sam.adptor.adptor_enquiry_list;
import in.sam.arraydata.enqiry_data;
import in.sam.extra.share_prefrence;
import in.sam.extra.universal_thread;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class admin_enquiry_list extends Activity {


    ListView list;
    public static ArrayList<enqiry_data> array_data;
    public static adptor_enquiry_list adptor;
    share_prefrence prefs;
    View footer;
    TextView txt_head_title;
    ImageView img_head;
    /**
     * loading_size is the page size sent to the service; loading_position is the page number,
     * starting at 1 and raised by one before each scroll-triggered request.
     */
    int loading_size, loading_position;
    /**
     * Set true only after a page returns exactly loading_size rows; the scroll listener checks it
     * before asking for more.
     */
    Boolean is_list_load;
    /**
     * Created only while null and set back to null on dismissal, so later pages that start before
     * the previous result arrives don't stack dialogs.
     */
    ProgressDialog progressDialog;
    public static Activity acitivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enquiry_list);

        prefs = new share_prefrence(this);
        txt_head_title = (TextView) findViewById(R.id.txt_head_title);
        txt_head_title.setText(getResources().getString(R.string.enquiry_list));
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footer = layoutInflater.inflate(R.layout.listview_loading_progress, null, false);

        loading_size = 20;
        loading_position = 1;
        is_list_load = false;
        progressDialog = null;
        acitivity = this;
        array_data = new ArrayList<enqiry_data>();
        adptor = new adptor_enquiry_list(this,array_data);
        list = (ListView) findViewById(R.id.list);
        list.setAdapter(adptor);
        list.addFooterView(footer);
        img_head = (ImageView) findViewById(R.id.img_icon);
        img_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the footer. Example: with 20 rows plus the footer (21
                // items), firstVisibleItem 12 and visibleItemCount 9 give 21, which triggers the
                // next page.
                int lastInScreen = firstVisibleItem + visibleItemCount;
                if ((lastInScreen == totalItemCount)
                        && is_list_load) {

                    // Cleared before the task starts so repeated onScroll calls while still at the
                    // bottom don't queue duplicate requests for the same page.
                    is_list_load = false;
                    loading_position++;
                    universal_thread.executeAsyncTask(new load_data(loading_position,
                            loading_size), (Void[]) null);
                }
            }
        });

        universal_thread.executeAsyncTask(new load_data(loading_position,
                loading_size), (Void[]) null);

    }

    public class load_data extends AsyncTask<Void, Void, String> {

        /**
         * These shadow the activity fields, so each task keeps the page values it was constructed
         * with.
         */
        int loading_size, loading_position;

        public load_data(int loading_position, int loading_size) {

            this.loading_size = loading_size;
            this.loading_position = loading_position;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            is_list_load = false;

            if (progressDialog == null) {
                progressDialog = ProgressDialog.show(admin_enquiry_list.this, getString(R.string.app_name), getString(R.string.Loading), true);
            }
            Log.e("loading ", "" + loading_position);
        }

        protected String doInBackground(Void... paramArray) {
            // "a" is the failure marker returned when the service call throws; onPostExecute tests
            // for it.
            String string = "a";
            try {
                Log.e("user_id ", " " + prefs.GET_USER_ID());
            Log.e("doInBackground ", "working");
            string = GeneralWSCall.get_enquiry_list(loading_size, loading_position, prefs.GET_USER_ID());
            } catch (Exception localException) {
                Log.e("error do in background", localException.toString());
            }
            return string;
        }

        protected void onPostExecute(String paramString) {
            super.onPostExecute(paramString);
            Log.e("onPostExecute ", "working");
            Log.e("result", "" + paramString);
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // A null reply would throw here and be handled by the catch below, which also
                // removes the footer.
                if (!paramString.equalsIgnoreCase("a")) {
                    JSONObject jsonobject = new JSONObject(paramString);
                    // The JSON keys for the reply code and the data array come from string
                    // resources; a code of "1" is treated as success.
                    if (jsonobject.getString(getResources().getString(R.string.var_replycode)).equalsIgnoreCase("1")) {
                        Log.e("in fi condtion", "done");

                        Type listType = new TypeToken<ArrayList<enqiry_data>>(){}.getType();
                        ArrayList<enqiry_data> arrayList = new GsonBuilder().create().fromJson(""+jsonobject.getJSONArray(getResources().getString(R.string.var_data)), listType);

                        // Rows are appended, not replaced, so pages accumulate in request order.
                        array_data.addAll(arrayList);
                        adptor.notifyDataSetChanged();
                        // Example with loading_size 20: a page of 20 rows re-enables paging. A
                        // page of 7 or 0 rows fails this test, and the next check clears the flag
                        // and drops the footer because no further page is expected.
                        if (jsonobject.getJSONArray(getResources().getString(R.string.var_data)).length() == loading_size) {
                            is_list_load = true;
                        }


                        if (jsonobject.getJSONArray(getResources().getString(R.string.var_data)).length() < loading_size) {
                            is_list_load = false;
                            remove_footer();

                        }

                    } else {
                        // On a non-success code, the time and raw reply are written through
                        // universal_thread.create_file and paging stops.
                        universal_thread.create_file(admin_enquiry_list.this,"Issue in enquiry list load, Time = "+ DateFormat.getDateTimeInstance().format(new Date()) + " result = "+ paramString);
                        is_list_load = false;
                        remove_footer();

                    }// reply 1 else

                } else {
                    remove_footer();
                    universal_thread.create_file(admin_enquiry_list.this,"Issue in enquiry list load,  Time = " + DateFormat.getDateTimeInstance().format(new Date()) +"{result = " + paramString);

                }// on result a else
            } catch (Exception localException) {
                // Reached on JSON parse errors or missing keys; paging is never re-enabled here
                // because is_list_load was already cleared.
                remove_footer();
                universal_thread.create_file(admin_enquiry_list.this,"Error in enquiry list load, Time = " +DateFormat.getDateTimeInstance().format(new Date()) +  " result = " + paramString + " Error =" + localException.toString());
                Log.e("error", localException.toString());
            }
        }
    }



    /**
     * Called from every path that ends paging, possibly more than once; any exception from the
     * removal is ignored.
     */
    private void remove_footer() {
        try{
            list.removeFooterView(footer);
        }catch(Exception e){}

    }


}
