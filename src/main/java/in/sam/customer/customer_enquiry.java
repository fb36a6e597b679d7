/*
 * Shows the enquiry category screen, which has fixed category tiles plus a grid filled from a web
 * service; tapping either one opens customer_enquiry_form. onCreate wires the views, binds the
 * grid to an empty item_data list and starts load_data. load_data requests the list for the stored
 * customer id in the background. Back on the UI thread, it parses the JSON reply, appends the
 * entries to item_data and rebinds the grid. The static activity field lets the form close this
 * screen once an enquiry has been sent.
 */
package in.sam.customer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.torvavia.avsolution.GeneralWSCall;
import com.torvavia.avsolution.R;

import in.sam.adptor.adptor_enquiry_pic;
import in.sam.arraydata.enqiry_icon;
import in.sam.extra.share_prefrence;
import in.sam.extra.universal_thread;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class customer_enquiry extends Activity {


    ImageView img_icon;
    /**
     * onCreate sets this to the running instance, so customer_enquiry_form can finish this screen
     * later. As a static field, it keeps pointing at the last created instance until another one
     * replaces it.
     */
    public static Activity activity;

    GridView gridView;
    share_prefrence prefs;
    adptor_enquiry_pic adptor;
    /**
     * This list is shared by reference with every adapter created here. Grid positions index
     * straight into it, so it must stay in the adapter's order.
     */
    ArrayList<enqiry_icon> item_data;
    /**
     * This is null whenever no dialog is showing, and load_data checks it to decide whether to
     * open one.
     */
    ProgressDialog progressDialog;
    TextView txt_head_title;

    /**
     * These are fixed category tiles, and each one sends only a display name to the form.
     */
    LinearLayout layout_refrigrator;
    LinearLayout layout_speaker;
    LinearLayout layout_tv;
    LinearLayout layout_washing;
    LinearLayout layout_ac;
    LinearLayout layout_phone;
    LinearLayout layout_oven;
    LinearLayout layout_computer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_enquiry);
        activity = this;
        // The list is created before the adapter, so the grid starts bound to an empty list that
        // load_data fills later.
        item_data = new ArrayList<enqiry_icon>();

        img_icon = (ImageView) findViewById(R.id.img_icon);
        adptor = new adptor_enquiry_pic(customer_enquiry.this, item_data);
        prefs = new share_prefrence(customer_enquiry.this);
        gridView = (GridView) findViewById(R.id.gridView);
        gridView.setAdapter(adptor);
        txt_head_title = (TextView) findViewById(R.id.txt_head_title);
        txt_head_title.setText(getResources().getString(R.string.new_enquiry_product));

        layout_refrigrator = (LinearLayout) findViewById(R.id.layout_refrigrator);
        layout_speaker = (LinearLayout) findViewById(R.id.layout_speaker);
        layout_tv = (LinearLayout) findViewById(R.id.layout_tv);
        layout_washing = (LinearLayout) findViewById(R.id.layout_washing);
        layout_ac = (LinearLayout) findViewById(R.id.layout_ac);
        layout_phone = (LinearLayout) findViewById(R.id.layout_mobile);
        layout_oven = (LinearLayout) findViewById(R.id.layout_oven);
        layout_computer = (LinearLayout) findViewById(R.id.layout_computer);

        // Each tile opens the form with a name from string resources and no "id" extra. As a
        // result, the form's getStringExtra("id") returns null for these choices, and that null is
        // what gets submitted as the category id.
        layout_refrigrator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getBaseContext(), customer_enquiry_form.class);
                i.putExtra("name", getResources().getString(R.string.refrigerator));
                startActivity(i);
            }
        });

        layout_washing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getBaseContext(), customer_enquiry_form.class);
                i.putExtra("name", getResources().getString(R.string.washing_machine));
                startActivity(i);
            }
        });

        layout_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getBaseContext(), customer_enquiry_form.class);
                i.putExtra("name", getResources().getString(R.string.television));
                startActivity(i);
            }
        });

        layout_speaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getBaseContext(), customer_enquiry_form.class);
                i.putExtra("name", getResources().getString(R.string.speakers));
                startActivity(i);
            }
        });

        layout_ac.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getBaseContext(), customer_enquiry_form.class);
                i.putExtra("name", getResources().getString(R.string.air_conditioner));
                startActivity(i);
            }
        });

        layout_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getBaseContext(), customer_enquiry_form.class);
                i.putExtra("name", getResources().getString(R.string.mobile));
                startActivity(i);
            }
        });

        layout_oven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getBaseContext(), customer_enquiry_form.class);
                i.putExtra("name", getResources().getString(R.string.microwave));
                startActivity(i);
            }
        });

        layout_computer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getBaseContext(), customer_enquiry_form.class);
                i.putExtra("name", getResources().getString(R.string.computer));
                startActivity(i);
            }
        });

        // The fetch starts after the views are wired. The grid stays empty until onPostExecute
        // adds rows, and it stays empty for good if the request fails.
        universal_thread.executeAsyncTask(new load_data(), (Void[]) null);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes item_data directly. For example, tapping the third cell sends
                // item_data.get(2)'s title as "name" and its category id as "id".
                Intent i = new Intent(getBaseContext(), customer_enquiry_form.class);
                i.putExtra("name", item_data.get(position).getTitle());
                i.putExtra("id", item_data.get(position).getProductcategoryid());
                startActivity(i);
            }
        });

        // The header icon acts as a back button and closes only this screen.
        img_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Runs the product list request off the UI thread. The raw reply text passes from
     * doInBackground to onPostExecute, and the value "a" stands for no reply.
     */
    public class load_data extends AsyncTask<Void, Void, String> {

        protected void onPreExecute() {
            super.onPreExecute();
            // Opens a dialog only when none is tracked, so a run does not stack a second dialog
            // over one already showing.
            if (progressDialog == null) {
                progressDialog = progressDialog.show(customer_enquiry.this, getString(R.string.app_name), getString(R.string.Loading), true);
            }
        }

        protected String doInBackground(Void... unused) {
            // The result stays "a" if the request throws, and onPostExecute treats that as a
            // failed call.
            String result = "a";
            try {
                // The request is keyed on the customer id read from share_prefrence.
                result = GeneralWSCall.request_product_list(prefs.GET_CUSTOMER_ID());
            } catch (Exception e) {
                Log.e("error do in background", e.toString());
            }

            return result;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                // The dialog is dismissed and cleared before parsing, so it closes on every path,
                // including parse errors, and a later run can open a fresh one.
                if (null != progressDialog) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // Any reply other than "a" is parsed as a JSON object. The reply code and data
                // keys are read from string resources, not fixed in this code.
                if (!result.equalsIgnoreCase("a")) {
                    JSONObject json = new JSONObject(result);
                    // Only reply code "1", compared without regard to case, counts as success. Any
                    // other code is recorded together with the raw reply.
                    if (json.getString(getResources().getString(R.string.var_replycode)).equalsIgnoreCase("1")) {
                        Log.e("in fi condtion", "done");
                        // The anonymous TypeToken subclass keeps the generic list type at runtime,
                        // so Gson builds enqiry_icon objects instead of generic maps.
                        Type listType = new TypeToken<ArrayList<enqiry_icon>>() {
                        }.getType();
                        // The data array is turned back into text and mapped by Gson onto
                        // enqiry_icon fields by name. For example, an element with imagepath,
                        // productcategoryname and productcategoryid keys fills all three getters.
                        ArrayList<enqiry_icon> data = new GsonBuilder().create().fromJson("" + json.getJSONArray(getResources().getString(R.string.var_data)), listType);
                        // This appends rather than replaces, so rows would pile up if the task ran
                        // more than once against the same list.
                        item_data.addAll(data);

                        Log.e("data size = ", "" + " " + item_data.size());
                        // A fresh adapter over the same list is set so that the grid redraws with
                        // the added rows.
                        adptor = new adptor_enquiry_pic(customer_enquiry.this, item_data);
                        gridView.setAdapter(adptor);
                    } else {
                        // Here the server replied but not with code 1. The customer id, current
                        // time and raw reply go to universal_thread.create_file, and the grid
                        // stays empty.
                        universal_thread.create_file(customer_enquiry.this, "Issue in Customer enuriey product list, user id = " + prefs.GET_CUSTOMER_ID() + " Time = " + DateFormat.getDateTimeInstance().format(new Date()) + ", result = " + result);
                    }
                } else {
                    // No reply text came back, so the same record is made with "a" as the result.
                    universal_thread.create_file(customer_enquiry.this, "Issue in Customer enuriey product list, user id = " + prefs.GET_CUSTOMER_ID() + " Time = " + DateFormat.getDateTimeInstance().format(new Date()) + ", result = " + result);
                }

            } catch (Exception e) {
                // This catches malformed JSON, missing keys and a null result, and the exception
                // text is added to the record.
                Log.e("error ", "" + e.toString());
                universal_thread.create_file(customer_enquiry.this, "Error in Customer enuriey product list, user id = " + prefs.GET_CUSTOMER_ID() + " Time = " + DateFormat.getDateTimeInstance().format(new Date()) + ", result = " + result + " Error =" + e.toString());
            }
        }
    }
}
