/*
 * Signs a user in with a 10-character mobile number and opens a home screen chosen by the stored
 * user type. onCreate wires the login button and, when no push registration id is stored, hides
 * the button until GCM registration answers. The loginthread task sends the number and the stored
 * id through GeneralWSCall.Login_Data on a background thread. onPostExecute parses the JSON reply
 * and saves the user fields to share_prefrence on reply code "1", and set_login then picks the
 * next activity from the saved user type.
 */
package com.torvavia.avsolution;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import in.sam.admin.admin_homepage;
import in.sam.customer.customer_homepage;
import in.sam.extra.share_prefrence;

import org.json.JSONObject;

public class loginscreen extends Activity {
    Button btn_login;
    share_prefrence prefs;
    EditText edt_email;
    ProgressDialog progressDialog;
    ProgressBar progressBar;
    TextWatcher textWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loginscreen);


        // On API levels above 9, the main thread's StrictMode policy is replaced with one that
        // permits every operation, so StrictMode does not flag disk or network work done on the UI
        // thread.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        GCMClientManager pushClientManager = new GCMClientManager(this, getResources().getString(R.string.gcm_defaultSenderId));
        prefs = new share_prefrence(this);
        btn_login = (Button) findViewById(R.id.btn_login);
        edt_email = (EditText) findViewById(R.id.edt_email);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        App_Constants.editbox_filter(edt_email);

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the length is checked here: exactly 10 characters starts a new login task,
                // while 9 or 11 characters show the field error and send nothing.
                if (edt_email.getText().toString().length() == 10) {
                    new loginthread(edt_email.getText().toString()).execute();
                } else {
                    edt_email.setError("Please enter correct mobile number");
                }
            }
        });

        // "a" is treated as no stored push registration id. Login stays hidden until registration
        // stores one, because the login call sends that id; a failed registration shows it all the
        // same, and the login then sends "a".
        if (prefs.GET_DEVICE_ID().equalsIgnoreCase("a")) {

            // Both registration callbacks below make the button visible again and hide the
            // progress bar, so the screen leaves this waiting state however registration ends.
            btn_login.setVisibility(View.GONE);
            pushClientManager.registerIfNeeded(new GCMClientManager.RegistrationCompletedHandler() {
                @Override
                public void onSuccess(String registrationId, boolean isNewRegistration) {
                    Log.e("Registration id", registrationId);
                    // The id is stored before the button reappears, so a login started right
                    // afterwards reads the new id in doInBackground.
                    prefs.MOBILE_DEVICE_ID(registrationId);
                    btn_login.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(String ex) {
                    super.onFailure(ex);
                    btn_login.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            });
        } else {
            // An id is already stored, so there is no registration to wait for and the progress
            // bar goes away at once.
            progressBar.setVisibility(View.GONE);
        }


    }


    /**
     * Runs one login request. Each valid click creates a new instance, and all of them share the
     * activity's progressDialog field between onPreExecute and onPostExecute.
     */
    public class loginthread extends AsyncTask<Void, Void, String> {
        String email;

        loginthread(String email) {
            this.email = email;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is indeterminate and stays up until onPostExecute dismisses it, whatever
            // the result.
            progressDialog = ProgressDialog.show(loginscreen.this, getString(R.string.app_name), getString(R.string.Loading), true);
        }

        @Override
        protected String doInBackground(Void... params) {
            // "a" marks a failed call: any exception from Login_Data leaves it in place, and
            // onPostExecute turns it into the try-again toast.
            String result = "a";
            try
            {
                result = GeneralWSCall.Login_Data(email, prefs.GET_DEVICE_ID());
            }
            catch (Exception e)
            {
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            Log.e("result", "" + result);

            try {
                if (!result.equalsIgnoreCase("a")) {
                    JSONObject obj_result = new JSONObject(result);

                    // Only reply code "1" counts as success, compared without regard to case; any
                    // other code shows the invalid-login toast. On success, the user record is
                    // taken from the first element of the data array.
                    if (obj_result.getString(getResources().getString(R.string.var_replycode)).equalsIgnoreCase("1")) {
                        JSONObject data_obj = obj_result.getJSONArray(getResources().getString(R.string.var_data)).getJSONObject(0);
                        // Saves the user id, username, user type and customer id in that order;
                        // set_login reads the user type back right after.
                        prefs.SET_LOGIN(
                                data_obj.getString(getResources().getString(R.string.var_user_id)),
                                data_obj.getString(getResources().getString(R.string.var_username)),
                                data_obj.getString(getResources().getString(R.string.var_usertype)),
                                data_obj.getString(getResources().getString(R.string.var_customer_id)));
                        Toast.makeText(loginscreen.this.getBaseContext(), getResources().getString(R.string.login_succesfully), Toast.LENGTH_LONG).show();
                        set_login();
                    } else {
                        Toast.makeText(loginscreen.this.getBaseContext(), getResources().getString(R.string.invalide_login), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(loginscreen.this.getBaseContext(), getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                // A reply that is not valid JSON, or that lacks one of the keys, ends here and
                // shows the same toast as the "a" marker.
                Toast.makeText(loginscreen.this.getBaseContext(), getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * A user type of "2" opens the customer home and any other value opens the admin home. finish
     * removes this screen, so pressing back does not return to login.
     */
    private void set_login() {
        if (prefs.GET_USER_TYPE().equalsIgnoreCase("2")) {
            startActivity(new Intent(getBaseContext(), customer_homepage.class));
        } else {
            startActivity(new Intent(getBaseContext(), admin_homepage.class));
        }
        finish();
    }
}
