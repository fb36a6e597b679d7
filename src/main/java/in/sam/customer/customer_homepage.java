/*
 * Shows the customer's home menu: five image tiles that light up while pressed and open their
 * screens when released, a logout link, and a Back-key prompt before the app closes. On creation
 * it starts a load_data background task that fetches the customer's purchased products. The JSON
 * reply is parsed into the static product_data list. Every failure, whether a thrown call, a
 * non-success reply or a parse error, is written out through universal_thread.create_file and not
 * shown to the user. The progressDialog field is shared between the activity and the task, and its
 * null state marks whether a dialog is already open.
 */
package in.sam.customer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.torvavia.avsolution.GeneralWSCall;
import com.torvavia.avsolution.R;
import com.torvavia.avsolution.loginscreen;

import in.sam.admin.admin_clustor;
import in.sam.arraydata.customer_product_detail;
import in.sam.extra.share_prefrence;
import in.sam.extra.universal_thread;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class customer_homepage extends Activity {
    LinearLayout layout_view_ticket,layout_product,layout_enquiry,layout_cluster,layout_create_ticket;
    ImageView img_clustor,img_view_ticket,img_enquiery,img_product,img_create_ticket;
    share_prefrence prefs;
    /**
     * Null means no dialog is showing. onPreExecute opens one only when this is null, and
     * onPostExecute dismisses it and sets it back to null.
     */
    ProgressDialog progressDialog;
    /**
     * Static, and replaced by a new empty list on every onCreate, so rows loaded by an earlier
     * instance are dropped. load_data.onPostExecute appends to whatever list is current.
     */
    public static ArrayList<customer_product_detail> product_data;
    TextView txt_logout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_homepage);
        prefs=new share_prefrence(this);
        product_data=new ArrayList<customer_product_detail>();
        txt_logout=(TextView)findViewById(R.id.txt_logout);
        img_view_ticket=(ImageView)findViewById(R.id.img_view_ticket);
        img_clustor=(ImageView)findViewById(R.id.img_cluster);
        img_product=(ImageView)findViewById(R.id.img_product);
        img_enquiery=(ImageView)findViewById(R.id.img_enquiry);
        img_create_ticket=(ImageView)findViewById(R.id.img_create_ticket);

        layout_cluster=(LinearLayout)findViewById(R.id.layout_cluster);
        layout_create_ticket=(LinearLayout)findViewById(R.id.layout_create_ticket);
        layout_product=(LinearLayout)findViewById(R.id.layout_product);
        layout_view_ticket=(LinearLayout)findViewById(R.id.layout_view_ticket);
        layout_enquiry=(LinearLayout)findViewById(R.id.layout_enquiery);

        img_view_ticket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Calls prefs.logout() and then opens the login screen.
        txt_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prefs.logout();
                startActivity(new Intent(getBaseContext(),loginscreen.class));
                // Finishing removes the home menu from the back stack, so pressing Back on the
                // login screen does not return here.
                finish();
            }
        });
        // Each tile's listener follows the same pattern. ACTION_DOWN swaps in the selected image
        // and the light background, and ACTION_UP restores the white look and starts the target
        // screen. Returning true consumes the gesture so the later ACTION_UP is delivered. Other
        // actions, such as ACTION_MOVE or ACTION_CANCEL, match no case and change nothing.
        img_view_ticket.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {


                switch (motionEvent.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        img_view_ticket.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ticket_select));
                        layout_view_ticket.setBackgroundColor(getResources().getColor(R.color.app_light_color));
                        break;

                    case MotionEvent.ACTION_UP:
                        img_view_ticket.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ticket_unselect));
                        layout_view_ticket.setBackgroundColor(getResources().getColor(R.color.white));
                        startActivity(new Intent(getBaseContext(),customer_support_list.class));



                        break;
                }
                return true;
            }
        });
        img_product.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {


                switch (motionEvent.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        layout_product.setBackgroundColor(getResources().getColor(R.color.app_light_color));
                        img_product.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.my_product_select));
                        break;

                    case MotionEvent.ACTION_UP:
                        layout_product.setBackgroundColor(getResources().getColor(R.color.white));
                        img_product.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.my_product_unselect));
                        Intent i = new Intent(getBaseContext(),customer_product_list.class);
                        // The logged-in user's id from prefs is passed to the product list under
                        // the "id" key.
                        i.putExtra("id", prefs.GET_USER_ID());
                        startActivity(i);


                        break;
                }
                return true;
            }
        });
        img_clustor .setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {


                switch (motionEvent.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        layout_cluster.setBackgroundColor(getResources().getColor(R.color.app_light_color));

                        img_clustor.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.cluster_select));
                        break;

                    case MotionEvent.ACTION_UP:

                        layout_cluster.setBackgroundColor(getResources().getColor(R.color.white));

                        img_clustor.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.cluster_unselect));
                        startActivity(new Intent(getBaseContext(), admin_clustor.class));



                        break;
                }
                return true;
            }
        });
        img_create_ticket .setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {


                switch (motionEvent.getAction()) {

                    case MotionEvent.ACTION_DOWN:


                        layout_create_ticket.setBackgroundColor(getResources().getColor(R.color.app_light_color));
                        img_create_ticket.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.create_ticket_select));
                        break;

                    case MotionEvent.ACTION_UP:
                        layout_create_ticket.setBackgroundColor(getResources().getColor(R.color.white));
                        img_create_ticket.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.create_ticket_unselect));

                        Intent i=new Intent(getBaseContext(),customer_support_creation.class);
                        // The receiving screen gets a fixed position of 0.
                        i.putExtra("position",0);
                        // If customer_support_creation is already on the back stack, the screens
                        // above it are cleared and that existing instance receives this intent
                        // through onNewIntent, instead of a second copy being created.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(i);

                        break;
                }
                return true;
            }
        });
        img_enquiery.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {


                switch (motionEvent.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        layout_enquiry.setBackgroundColor(getResources().getColor(R.color.app_light_color));
                      img_enquiery.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.select_enquiry));
                        break;

                    case MotionEvent.ACTION_UP:
                        layout_enquiry.setBackgroundColor(getResources().getColor(R.color.white));
                        img_enquiery.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.unselect_enquiry));
                        startActivity(new Intent(getBaseContext(), customer_enquiry.class));


                        break;
                }
                return true;
            }
        });
        // The constructor takes position first, so this request is position 100 with size 1.
        // Passing a null Void[] gives doInBackground no arguments, which it does not read anyway.
        universal_thread.executeAsyncTask(new load_data(100,1),(Void[])null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super is skipped for Back, so the default back handling never runs. The app closes only
        // through the dialog's Yes button.
        if (keyCode== KeyEvent.KEYCODE_BACK) {
            show_closed();
            // Returning false reports that the key was not handled.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Builds and shows a Yes/No dialog titled with the app name.
     */
    public void show_closed(){
        @SuppressWarnings("deprecation")
        AlertDialog myQuittingDialogBox =new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.app_name))
                .setMessage("Do you want to close this app?")

                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    // Yes closes the dialog and finishes this activity.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        finish();
                    }

                })



                .setNegativeButton("No", new DialogInterface.OnClickListener() {

                    // No only closes the dialog and leaves the menu open.
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                    }
                })
                .create();
        myQuittingDialogBox.show();
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground runs on a worker
     * thread. The position and size are fixed when the task is constructed.
     */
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
            // The null check stops a second dialog from stacking on one that is still open.
            if(progressDialog==null) {


                progressDialog = ProgressDialog.show(customer_homepage.this, getString(R.string.app_name),
                        getString(R.string.Loading), true);
            }
        }

        @Override
        protected String doInBackground(Void... voids) {


            String result=null;
            try
            {

                Log.e("User id= : ",""+prefs.GET_USER_ID());
                // The customer id, not the user id logged just above, is sent with the request.
                result= GeneralWSCall.get_pruchased_machine(loading_position, loading_size,prefs.GET_CUSTOMER_ID());
            }
            catch (Exception e){
                Log.e("error do in background",e.toString());
                // Any exception becomes the sentinel "a", so onPostExecute can tell a failed call
                // apart from a server reply.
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
                // A null result throws here, and the catch below handles it.
                Log.e("result"," "+result.toString());

                // The dialog is dismissed before any parsing, so it still closes when the reply
                // turns out to be bad.
                if(progressDialog!=null)
                {
                    progressDialog.dismiss();
                    progressDialog=null;
                }


                if (!result.equalsIgnoreCase("a")) {

                    JSONObject json = new JSONObject(result);

                    // The reply-code and data key names come from string resources. A code of "1"
                    // is the only value treated as success.
                    String reply  =   json.getString(getResources().getString(R.string.var_replycode));


                    if (reply.equalsIgnoreCase("1")) {

                        Log.e("in fi condtion", "done");
                        // The anonymous TypeToken subclass keeps the generic element type, so Gson
                        // builds customer_product_detail objects instead of untyped maps.
                        Type listType = new TypeToken<ArrayList<customer_product_detail>>(){}.getType();

                        // The JSONArray is turned into text by concatenation and then parsed again
                        // by Gson.
                        ArrayList<customer_product_detail> data = new GsonBuilder().create().
                                fromJson("" + json.getJSONArray(getResources().
                                        getString(R.string.var_data)), listType);


                        // Rows are appended, not replaced.
                        product_data.addAll(data);

                    } else {
                        // A non-success reply is recorded with the customer id, the current
                        // date-time and the raw reply.
                        universal_thread.create_file(customer_homepage.this, "Issue in Customer homae page list, user id = "
                                +prefs.GET_CUSTOMER_ID()+ " Time = " + DateFormat.getDateTimeInstance()
                                .format(new Date()) + ", result = " + result);

                    }
                }
                else
                {
                    // The sentinel case is recorded in the same form, with the result shown as
                    // "a".
                    universal_thread.create_file(customer_homepage.this, "Issue in Customer homae page list, user id = "
                            +prefs.GET_CUSTOMER_ID()+ " Time = " + DateFormat.getDateTimeInstance()
                            .format(new Date()) + ", result = " + result);

                }
            }


            catch (Exception e)
            {

                // This catches a null result, malformed JSON, a missing key, or a Gson failure,
                // and records it along with the exception text.
                universal_thread.create_file(customer_homepage.this, "Error in Customer homae page list, user id = "
                        +prefs.GET_CUSTOMER_ID()+ " Time = " + DateFormat.getDateTimeInstance()
                        .format(new Date()) + ", result = " + result+" Error ="+e.toString());
            }

        }
    }
}
