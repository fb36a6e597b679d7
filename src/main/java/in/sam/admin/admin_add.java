/*
 * Creates a new admin or edits an existing one from a form, then updates the list held in
 * admin_list. get_data reads the page and position extras: page 2 fills the form from
 * admin_list.admin_data and sets flag "0", -1 closes the screen, and any other page sets flag "1".
 * On a valid submit, load_data sends the fields with user_id and flag through
 * GeneralWSCall.add_update_admin. On reply code "1" it replaces the entry at position or appends
 * the returned records, refreshes admin_list.adptor and closes. Failures are written through
 * universal_thread.create_file instead of being shown on screen.
 */
package in.sam.admin;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.torvavia.avsolution.GeneralWSCall;
import com.torvavia.avsolution.R;

import in.sam.arraydata.admin_data;
import in.sam.extra.share_prefrence;
import in.sam.extra.universal_thread;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class admin_add extends Activity {

    EditText edt_fname, edt_lname, edt_email, edt_number;
    Button btn_done;
    ImageView img_head;
    RadioButton acitive, inactive;
    TextView txt_head_title;
    share_prefrence prefs;
    /**
     * Static reference set to the most recently created instance in onCreate, so other classes can
     * reach it.
     */
    public static Activity acitivity;
    private boolean _valid;
    String flag;
    int position, page;
    String user_id;
    ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_add);
        prefs = new share_prefrence(this);
        // "0" is the user id sent when creating an admin; get_data replaces it with the listed
        // admin's id when editing.
        user_id="0";
        edt_email = (EditText) findViewById(R.id.edt_email);
        edt_fname = (EditText) findViewById(R.id.edt_firstname);
        edt_lname = (EditText) findViewById(R.id.edt_lastname);
        edt_number = (EditText) findViewById(R.id.edt_number);
        btn_done = (Button) findViewById(R.id.btn_add);
        acitive = (RadioButton) findViewById(R.id.check_active);
        inactive = (RadioButton) findViewById(R.id.check_inactive);
        acitivity=this;
        img_head = (ImageView) findViewById(R.id.img_icon);
        txt_head_title = (TextView) findViewById(R.id.txt_head_title);
        txt_head_title.setText(getResources().getString(R.string.create_admin));
        // get_data must run after the views are found, because it fills them. If it calls finish
        // for a missing page, the rest of onCreate still runs.
        get_data();

        img_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The back icon also closes the admin_list screen; any exception from that
                    // call, such as a null reference, is ignored before this screen closes.
                    admin_list.acitivity.finish();
                } catch (Exception e) {

                }
                finish();
            }
        });
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_valid()) {
                    String status;
                    // The active radio choice is sent as the string "True" or "False".
                    if (acitive.isChecked())
                        status = "True";
                    else
                        status = "False";

                    universal_thread.executeAsyncTask(new load_data(edt_fname.getText().toString(), edt_lname.getText().toString(), edt_email.getText().toString(), edt_number.getText().toString(), status), (Void[]) null);
                }

            }
        });
        // Forces the soft keyboard to show and puts the cursor in the first-name field.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        edt_fname.requestFocus();
    }


    public class load_data extends AsyncTask<Void, Void, String> {
        String fname, lname, email, number, status;

        public load_data(String fname, String lname, String email, String number, String status) {
            this.fname = fname;
            this.lname = lname;
            this.email = email;
            this.number = number;
            this.status = status;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A dialog is shown only when none is open. Because onPostExecute clears the field, a
            // second submit made while one is running reuses the open dialog.
            if (progressDialog == null)
                progressDialog = ProgressDialog.show(admin_add.this, getString(R.string.app_name), getString(R.string.Loading), true);
        }

        @Override
        protected String doInBackground(Void... params) {

            // "a" marks a failed call: an exception leaves it in place, and onPostExecute logs it
            // to file instead of parsing it.
            String result = "a";
            try {

                result = GeneralWSCall.add_update_admin(fname, lname, number, email, status, user_id,flag);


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
                if (!result.equalsIgnoreCase("a")) {

                    JSONObject obj_result = new JSONObject(result);

                    if (obj_result.getString(getResources().getString(R.string.var_replycode)).equalsIgnoreCase("1")) {


                        ArrayList<admin_data> admin_data;
                        // The anonymous TypeToken subclass keeps the generic element type, so Gson
                        // builds admin_data objects rather than plain maps from the data array's
                        // text.
                        Type listType = new TypeToken<ArrayList<admin_data>>() {
                        }.getType();
                        admin_data = new GsonBuilder().create().fromJson(obj_result.getJSONArray(getResources().getString(R.string.var_data)) + "", listType);
                        // For page 2, the entry at position is swapped for the first returned
                        // record, which keeps the list order. Otherwise every returned record is
                        // appended, so a list of 5 with one returned record grows to 6.
                        if (page == 2)
                        {
                            admin_list.admin_data.remove(position);
                            admin_list.admin_data.add(position,admin_data.get(0));
                        }
                        else
                        admin_list.admin_data.addAll(admin_data);

                        admin_list.adptor.notifyDataSetChanged();
                        finish();

                    } else {
                        // A reply code other than "1" is written to file with a timestamp and the
                        // raw result. The screen stays open and the list is left unchanged.
                        universal_thread.create_file(admin_add.this, "Issue in Addmin add,  Time = " + DateFormat.getDateTimeInstance().format(new Date()) + ", result = " + result);
                    }
                } else {
                    universal_thread.create_file(admin_add.this, "Issue in Addmin add,  Time = " + DateFormat.getDateTimeInstance().format(new Date()) + ", result = " + result);
                }
            } catch (Exception e) {
                universal_thread.create_file(admin_add.this, "Error in Addmin add,  Time = " + DateFormat.getDateTimeInstance().format(new Date()) + ", result = " + result + " Error =" + e.toString());
            }
        }
    }


    public void get_data() {
        acitive.setChecked(true);
        Intent i = getIntent();

        // Both extras default to -1 when missing; page -1 means no usable request and closes the
        // screen.
        page = i.getIntExtra("page", -1);
        position = i.getIntExtra("position", -1);
        if (page == -1) {
            finish();
        } else if (page == 2) {
            flag="0";
            // In edit mode, position is used directly as an index into admin_list.admin_data, so
            // the caller must pass an index that exists there.
            user_id = admin_list.admin_data.get(position).getUserId();
            edt_number.setText(admin_list.admin_data.get(position).getMobileNo());
            edt_lname.setText(admin_list.admin_data.get(position).getLastName());
            edt_fname.setText(admin_list.admin_data.get(position).getFirstName());
            edt_email.setText(admin_list.admin_data.get(position).getEmail());

            txt_head_title.setText(getResources().getString(R.string.edit_admin));
            btn_done.setText(getResources().getString(R.string.a_update));
        }
        else
        {
            flag="1";
        }
    }

    /**
     * Fields are checked in form order, and only the first failing field gets an error and the
     * focus. For example, a first name of "Al" passes the 2-character minimum, while "A" stops the
     * check there.
     */
    public boolean is_valid() {
        boolean _valid = false;
        if (edt_fname.getText().toString().length() < 2) {
            edt_fname.setError("Please enter correct First name");
            edt_fname.requestFocus();
        } else if (edt_lname.getText().toString().length() < 2) {
            edt_lname.setError("Please enter correct Last name");
            edt_lname.requestFocus();
        } else if (is_invalid_email()) {
            edt_email.setError("Enter correct Email");
            edt_email.requestFocus();
        } else if (edt_number.getText().toString().length() != 10) {
            edt_number.setError("Please enter correct mobile number");
            edt_number.requestFocus();
        } else {
            _valid = true;
        }
        return _valid;
    }

    /**
     * Returns true when the text does not match the platform email pattern.
     */
    public boolean is_invalid_email() {
        boolean invalid = false;
        if (!Patterns.EMAIL_ADDRESS.matcher(edt_email.getText().toString()).matches()) {
            invalid = true;
        }
        return invalid;
    }
}
