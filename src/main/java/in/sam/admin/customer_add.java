/*
 * Collects a new customer's details in a form, checks them in is_valid, and on success runs the
 * add_customer task off the UI thread to send them through GeneralWSCall.customer_detail along
 * with the stored user id. The task shows a progress dialog before the call and parses the JSON
 * reply once it returns. A reply code of "1" opens a dialog offering to link a product to the new
 * customer. Any other outcome is written to a file through universal_thread.create_file and shown
 * as a retry toast. The header icon closes both this screen and the customer_page beneath it.
 */
package in.sam.admin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvavia.avsolution.GeneralWSCall;
import com.torvavia.avsolution.R;

import in.sam.extra.share_prefrence;
import in.sam.extra.universal_thread;

import java.text.DateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class customer_add extends Activity {

    /**
     * Form fields are read only when the add button is tapped, and their text is copied into
     * add_customer's constructor so the background work reads plain strings rather than views.
     */
    EditText edt_address ;
    EditText edt_area ;
    EditText edt_city ;
    EditText edt_email ;
    EditText edt_firstname ;
    EditText edt_lastname ;
    EditText edt_number ;
    EditText edt_state;

    TextView txt_head_title;
    Button btn_add;
    share_prefrence prefs;
    ImageView img_head;
    /**
     * Created by add_customer.onPreExecute and dismissed first in onPostExecute, before any reply
     * handling that might throw, so the dialog never outlives the request.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.customer_add);

        txt_head_title = (TextView)findViewById(R.id.txt_head_title);
        txt_head_title.setText(getResources().getString(R.string.c_create));

        // Supplies GET_USER_ID() for the web call in doInBackground.
        prefs = new share_prefrence(this);

        btn_add = (Button)findViewById(R.id.btn_add);

        edt_address = (EditText)findViewById(R.id.edt_address);
        edt_area = (EditText)findViewById(R.id.edt_area);
        edt_city = (EditText)findViewById(R.id.edt_city);
        edt_email = (EditText)findViewById(R.id.edt_email);
        edt_firstname = (EditText)findViewById(R.id.edt_firstname);
        edt_lastname = (EditText)findViewById(R.id.edt_lastname);
        edt_number = (EditText)findViewById(R.id.edt_number);
        edt_state = (EditText)findViewById(R.id.edt_state);

        img_head = (ImageView)findViewById(R.id.img_icon);

        img_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing customer_page through its static field closes the menu underneath as
                // well. If no customer_page has stored itself, the field is null and the resulting
                // exception is swallowed, so this screen still finishes.
                try{
                    customer_page.acitivity.finish();
                }catch (Exception e){

                }
                finish();
            }
        });


        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field texts are captured and the task started only when every check passes.
                // A failed check instead leaves focus and an error marker on the first bad field.
                if(is_valid()) {
                    universal_thread.executeAsyncTask(
                            new add_customer(edt_firstname.getText().toString(), edt_lastname.getText().toString(), edt_email.getText().toString(),
                                    edt_number.getText().toString(), edt_address.getText().toString(), edt_area.getText().toString(),
                                    edt_city.getText().toString(), edt_state.getText().toString()), (Void[]) null);
                }
            }
        });

        // Forces the soft keyboard open and focuses the first name field, which is also the first
        // field is_valid checks.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        edt_firstname.requestFocus();
    }



    /**
     * Runs the customer creation call. onPreExecute blocks the screen with a progress dialog,
     * doInBackground performs the request with the copied field values, and onPostExecute
     * interprets the reply on the UI thread.
     */
    public class add_customer extends AsyncTask<Void, Void, String> {

        String fname ;
        String lname;
        String email ;
        String number;
        String address;
        String area ;
        String city ;
        String state;


        add_customer(String fname, String lname, String email, String number, String address, String area, String city, String state) {
            this.fname = fname;
            this.lname = lname;
            this.email = email;
            this.number = number;
            this.address = address;
            this.area = area;
            this.city = city;
            this.state = state;
        }

        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = ProgressDialog.show(customer_add.this, getString(R.string.app_name),
                    getString(R.string.Loading), true);
        }

        @Override
        protected String doInBackground(Void... params) {
            // "a" is the result kept when the call throws, and onPostExecute treats it as a
            // failure instead of trying to parse it.
            String result = "a";
            try {
                // Passes the form values in order, followed by the logged-in user id read from
                // prefs; the two leading literals are sent unchanged.
                result = GeneralWSCall.customer_detail("1","0",fname,lname,email,number,address,area,city,state,prefs.GET_USER_ID());
            } catch (Exception ex) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            // Dismissing outside the try block means the dialog closes even when parsing below
            // fails.
            progressDialog.dismiss();
            try {
                String replycode;
                Log.e("result",": = "+result);
                // A failed call is written to the log file, and the user is asked to try again.
                if(!result.equalsIgnoreCase("a")){

                    JSONObject json = new JSONObject(result);
                    // The reply code key comes from a string resource. Any code other than "1"
                    // falls into the logging branch below.
                    replycode = json.getString(getResources().getString(R.string.var_replycode));
                    if (replycode.equalsIgnoreCase("1")) {

                        // Only the first element of the data array is read. An empty array makes
                        // getJSONObject throw, and the outer catch logs that as an error.
                        JSONArray arr = json.getJSONArray("data");
                        final JSONObject obj = arr.getJSONObject(0);
                        // Name, number and id are final so the Yes handler can pass them as extras
                        // to admin_association_customer_machine.
                        final String name = obj.getString("FirstName")+" "+obj.getString("LastName");
                        final String number = obj.getString("MobileNo");
                        final String id = obj.getString("CustomerId");

                        // Either button dismisses the dialog and finishes this screen, so the form
                        // is not left open after a successful create.
                        AlertDialog associateDialog =new AlertDialog.Builder(customer_add.this)
                                .setTitle("Product associate")
                                .setMessage("Do you want to associate product with "+name)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,int whichButton) {
                                        try{
                                            Intent i = new Intent(getBaseContext(),admin_association_customer_machine.class);
                                            i.putExtra("name", name);
                                            i.putExtra("number", number);
                                            i.putExtra("id", id);
                                            // With CLEAR_TOP, an existing
                                            // admin_association_customer_machine in the task is
                                            // brought forward and the activities above it are
                                            // closed, instead of a second copy being stacked.
                                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(i);
                                        }catch(Exception e){
                                        }
                                        dialog.dismiss();
                                        finish();
                                    }

                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                }).create();
                        associateDialog.show();

                    }
                    else {
                        universal_thread.create_file(customer_add.this,"Issue in Customer creation  Time = "+ DateFormat.getDateTimeInstance().format(new Date())+", result = "+result);
                        Toast.makeText(getBaseContext(), getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                    }
                }
                else {
                    universal_thread.create_file(customer_add.this,"Issue in Customer creation  Time = "+ DateFormat.getDateTimeInstance().format(new Date())+", result = "+result);
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
                // Any exception in handling the reply lands here and is logged with its message
                // alongside the raw result. This covers a null or non-JSON result and a missing
                // key.
                universal_thread.create_file(customer_add.this,"Error in Customer creation  Time = "+ DateFormat.getDateTimeInstance().format(new Date())+", result = "+result+" Error ="+ex.toString());
                Toast.makeText(getBaseContext(), getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Offers to open admin_association_customer_machine without any customer extras. Both answers
     * dismiss the dialog and finish this screen.
     */
    private void ask_associate_user(){

        AlertDialog associateDialog =new AlertDialog.Builder(this)
                .setTitle("Customer Association")
                .setMessage("Do you want to Association this customer?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int whichButton) {
                        startActivity(new Intent(getBaseContext(), admin_association_customer_machine.class));
                        dialog.dismiss();
                        finish();
                    }

                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }).create();
        associateDialog.show();
    }

    /**
     * Checks the fields top to bottom and stops at the first failure, marking only that field. For
     * example, a first name "Al" passes with length 2, but a mobile number "98765" fails because
     * exactly 10 characters are required. The address needs at least 4 characters and the other
     * text fields at least 2.
     */
    public boolean is_valid(){
        boolean isOK = false;
        if(edt_firstname.getText().toString().length() < 2)
        {
            edt_firstname.setError("Enter correct first name");
            edt_firstname.requestFocus();
        }
        else if(edt_lastname.getText().toString().length() < 2)
        {
            edt_lastname.setError("Enter correct last name");
            edt_lastname.requestFocus();
        }
        else if(is_invalid_email())
        {
            edt_email.setError("Enter correct Email");
            edt_email.requestFocus();
        }
        else if(edt_number.getText().toString().length() != 10)
        {
            edt_number.setError("Enter correct Mobile number");
            edt_number.requestFocus();
        }
        else if(edt_address.getText().toString().length() < 4)
        {
            edt_address.setError("Enter correct address");
            edt_address.requestFocus();
        }
        else if(edt_area.getText().toString().length() < 2)
        {
            edt_area.setError("Enter correct area");
            edt_area.requestFocus();
        }
        else if(edt_city.getText().toString().length() < 2)
        {
            edt_city.setError("Enter correct city");
            edt_city.requestFocus();
        }
        else if(edt_state.getText().toString().length() < 2)
        {
            edt_state.setError("Enter correct state");
            edt_state.requestFocus();
        }
        else{
            isOK = true;
        }
        return isOK;
    }

    // Returns true when the entered email does NOT match the email pattern.
    public boolean is_invalid_email(){
        return !Patterns.EMAIL_ADDRESS.matcher(edt_email.getText().toString()).matches();
    }
}
