/*
 * Form that creates a product from a code and a name. Done checks that both are filled, then
 * add_product shows a progress dialog and sends them to the web service with the user id from
 * shared preferences. On success it builds a product_data from the first row of the reply, puts it
 * at the top of product_page's static list, refreshes that list's adapter and closes. Any failure
 * is written to the issue file and a try-again toast is shown, leaving the form open.
 */
package in.sam.admin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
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
import in.sam.listdata.product_data;

import java.text.DateFormat;
import java.util.Date;

import org.json.JSONObject;

public class product_add extends Activity {

    share_prefrence prefs;
    EditText edt_name, edt_code;
    ProgressDialog progressDialog;
    ImageView img_head;
    TextView txt_head_title;
    Button btn_done;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_add);
        txt_head_title = (TextView) findViewById(R.id.txt_head_title);
        txt_head_title.setText(getResources().getString(R.string.p_create));

        prefs = new share_prefrence(product_add.this);
        img_head = (ImageView) findViewById(R.id.img_icon);
        edt_code = (EditText)findViewById(R.id.edt_code);
        edt_name = (EditText)findViewById(R.id.edt_name);
        btn_done = (Button) findViewById(R.id.btn_done);

        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is checked first, so only the first empty field gets an error; the
                // values are not trimmed, and a field of spaces passes.
                if(edt_code.getText().toString().length()<1){
                    edt_code.setError("Please enter a correct Code");
                }else if(edt_name.getText().toString().length()<1){
                    edt_name.setError("Please enter a correct name");
                }else{
                    universal_thread.executeAsyncTask(new add_product(edt_name.getText().toString(), edt_code.getText().toString()),null);
                }
            }
        });
        // The header icon closes product_page too; an exception there is ignored so this screen
        // still closes.
        img_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    product_page.acitivity.finish();
                } catch (Exception e) {
                }
                finish();
            }
        });
        // The keyboard is always shown and focus starts in the code field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        edt_code.requestFocus();
    }
    /**
     * Sends one new product to the web service and, on success, adds it to product_page.
     */
    public class add_product extends AsyncTask<Void, Void, String> {
        String name,code;
        add_product(String name,String code) {
            this.name = name;
            this.code = code;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Blocking indeterminate dialog; onPostExecute dismisses it first, before any outcome
            // is handled.
            progressDialog = ProgressDialog.show(product_add.this,getString(R.string.product_adding),getString(R.string.working_),true);
        }
        @Override
        protected String doInBackground(Void... params) {
            // "a" means no reply. Exceptions are swallowed here; the issue file records it and the
            // user is asked to try again.
            String msg = "a";
            try {
                // "5" and "1" are passed as given.
                msg = GeneralWSCall.add_product(name, code, "5", "1",prefs.GET_USER_ID());
            } catch (Exception e) {}
            return msg;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            try {
                if (!result.equalsIgnoreCase("a")) {
                    JSONObject jsonObj = new JSONObject(result);
                    String msg_code = jsonObj.getString(getResources().getString(R.string.var_replycode));
                    if (msg_code.equalsIgnoreCase("1")) {

                        // Only the first object of the reply's data array is read.
                        JSONObject js = jsonObj.getJSONArray(getResources().getString(R.string.var_data)).getJSONObject(0);
                        // The last value of the new row is a fixed "0".
                        product_data data = new product_data(js.getString(getResources().getString(R.string.var_product_id)), js.getString(getResources().getString(R.string.var_product_name)), js.getString(getResources().getString(R.string.var_product_code)), "0");
                        // Inserted at index 0 so the new product shows first; if product_page's
                        // list or adapter cannot be used, the exception is caught below and the
                        // try-again toast shows.
                        product_page.array_data.add(0, data);
                        product_page.adptor.notifyDataSetChanged();
                        // The form closes only after the row was added.
                        finish();
                    } else {
                        universal_thread.create_file(product_add.this, "Issue in Product adding  Time = " + DateFormat.getDateTimeInstance().format(new Date()) + " result = " + result);
                        Toast.makeText(getBaseContext(), getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                    }
                } else {
                    universal_thread.create_file(product_add.this, "Issue in Product adding, Time = " + DateFormat.getDateTimeInstance().format(new Date()) + " result = " + result);
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                universal_thread.create_file(product_add.this, "Error in Product adding, Time = " + DateFormat.getDateTimeInstance().format(new Date()) + " result = " + result +" Error ="+e.toString());
                Toast.makeText(getBaseContext(), getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
            }
        }
    }
}
