/*
 * Lets the customer raise a support ticket for one purchased product chosen from a spinner.
 * get_data reads the product index passed in the intent and copies the product names from
 * customer_homepage.product_data in the same order. Because of that, a spinner position is also an
 * index into that list, used for showing the code and purchase date and for picking the product
 * id. A text watcher trims runs of punctuation while the user types. Once the description is long
 * enough, the done button runs load_data to send the ticket in the background; a reply code of "1"
 * closes the screen with a toast, and other outcomes show or log the reply.
 */
package in.sam.customer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.torvavia.avsolution.App_Constants;
import com.torvavia.avsolution.GeneralWSCall;
import com.torvavia.avsolution.R;

import in.sam.extra.share_prefrence;
import in.sam.extra.universal_thread;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class customer_support_creation extends Activity {
    Spinner spinner;
    /**
     * Spinner labels filled by get_data; their indices line up with
     * customer_homepage.product_data.
     */
    ArrayList<String> product_name=new ArrayList<>();
    TextWatcher textWatcher;
    EditText edt_description;
    TextView txt_date,txt_code,txt_head;
    ArrayAdapter<String> spinner_adptor;
    ImageView img_head;
    share_prefrence prefs;
    LinearLayout layout_first,layout_second;
    /**
     * Index of the product to preselect, taken from the "position" intent extra; it is -1 when the
     * extra is absent.
     */
    int position;
    App_Constants app_cont;
    public static Activity acitivity;
    Button btn_done;
    ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_support_creation);
        // get_data runs before the spinner is set up, so product_name is already filled when the
        // size check below reads it.
        get_data();
        app_cont=new App_Constants();
        prefs=new share_prefrence(this);
        spinner_adptor = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, product_name);
        edt_description=(EditText) findViewById(R.id.edt_name);
        btn_done=(Button) findViewById(R.id.btn_done);
        txt_date=(TextView) findViewById(R.id.txt_date);
        txt_code=(TextView) findViewById(R.id.txt_code);
        txt_head=(TextView) findViewById(R.id.txt_head_title);
        layout_first=(LinearLayout) findViewById(R.id.layout_first);
        layout_second=(LinearLayout) findViewById(R.id.layout_second);
        spinner=(Spinner) findViewById(R.id.spinner);
        txt_head.setText(getResources().getString(R.string.create_new_ticket));
        // An empty name list, which is also what remains after get_data finishes the activity for
        // a missing position, shows layout_second instead of the form.
        if(product_name.size()>0)
        {
            spinner.setAdapter(spinner_adptor);
            // Preselects the product that was passed in and fills its code and date directly,
            // rather than relying on the listener attached afterwards.
            spinner.setSelection(position);
            txt_code.setText(customer_homepage.product_data.get(position).getProduct_code());
            txt_date.setText(customer_homepage.product_data.get(position).getPurchaseDate());
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The callback's position parameter shadows the field, so this reads the newly
                    // selected row.
                    txt_code.setText(customer_homepage.product_data.get(position).getProduct_code());
                    txt_date.setText(customer_homepage.product_data.get(position).getPurchaseDate());
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
        else
        {
            layout_first.setVisibility(View.GONE);
            layout_second.setVisibility(View.VISIBLE);
        }
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least three characters are needed; for example, "ab" is rejected with an
                // error on the field, and focus returns to it.
                if(edt_description.getText().toString().length()>2)
                {
                    // The selected spinner row indexes product_data to get the Customer_ProductId
                    // that is sent along with the description.
                    universal_thread.executeAsyncTask(new load_data(customer_homepage.product_data.get(spinner.getSelectedItemPosition()).getCustomer_ProductId(),edt_description.getText().toString()),null);

                }
                else
                {
                    edt_description.setError("Please enter correct request");
                    edt_description.requestFocus();
                }
            }
        });
        acitivity=this;
        img_head=(ImageView)findViewById(R.id.img_icon);
        img_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {
                    // Also closes the support list screen through its static handle; any exception
                    // from that call is ignored, so this screen still finishes.
                    customer_support_list.acitivity.finish();
                }
                catch (Exception ex)
                {
                }
                finish();
            }
        });
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable stn) {
                // Collapse runs of adjacent punctuation characters into a single one
                try
                {
                    int cursor_position = edt_description.getSelectionStart();
                    CharSequence s = stn.toString();
                    if (s.length() > 1) {
                        int i = 0;
                        while (i < s.length() - 1) {
                            String enter_string = s.toString();
                            Log.e("Enter string", enter_string);
                            // Both the character at i and the next one must be among + = - ( ) * %
                            // , . ' ?; the one at i is dropped, so "ok?," becomes "ok,", which
                            // keeps the last character of each run.
                            if ("+=-()*%,.'?".contains(String.valueOf(s.charAt(i))) && "+=-()*%,.'?".contains(String.valueOf(s.charAt(i + 1)))) {
                                String first_string = enter_string.substring(0, i);
                                String second_string;
                                if ((i + 1) == s.length()) {
                                    second_string = "";
                                } else {
                                    second_string = enter_string.substring(i + 1, s.length());
                                }
                                // One character before the caret was removed, so the caret moves
                                // back one place to stay after the same text.
                                cursor_position = cursor_position - 1;
                                Log.e("first string = " + first_string, "second string=" + second_string);
                                s = first_string + second_string;
                                Log.e("final string", "" + s);
                                // The watcher is detached while setText runs so that the change
                                // does not call afterTextChanged again, and it is reattached
                                // afterwards.
                                edt_description.removeTextChangedListener(this);
                                edt_description.setText(s.toString());
                                edt_description.setSelection(cursor_position);
                                edt_description.addTextChangedListener(this);
                                // i is not advanced, so the same index is compared again against
                                // the shortened string; "a...b" becomes "a..b" and then "a.b".
                                continue;
                            }
                            i++;
                        }
                    }
                }
                catch (Exception ex)
                {
                    // Reattaches the watcher in case the exception came after it had been
                    // detached.
                    edt_description.addTextChangedListener(this);
                    Log.e("error", "" + ex.toString());
                }
            }
        };
        edt_description.addTextChangedListener(textWatcher);
        // Keeps the soft keyboard open so the description can be typed straight away.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        edt_description.requestFocus();
    }
    public void get_data()
    {
        position=getIntent().getIntExtra("position",-1);
        // Without the extra, finish is requested, but onCreate still runs to its end with an empty
        // product_name.
        if(position==-1)
        {
         finish();
        }
        else
        {
            for(int i=0;i<customer_homepage.product_data.size();i++)
            {
                product_name.add(customer_homepage.product_data.get(i).getPrductname());
            }
        }

    }
    /**
     * Sends the ticket in the background with the product id and description captured when the
     * button was pressed.
     */
    public class load_data extends AsyncTask<Void,Void,String> {
        String productid;
        String description;
        public load_data(String productid,String description) {
            this.productid=productid;
            this.description=description;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = ProgressDialog.show(customer_support_creation.this, getString(R.string.app_name), getString(R.string.Loading), true);
            }
        }
        @Override
        protected String doInBackground(Void... voids) {
            // Stays "a" when create_support_ticket throws; onPostExecute reads "a" as a failure
            // and logs it without parsing.
            String result = "a";
            try
            {
                result= GeneralWSCall.create_support_ticket(productid,description);
            }
            catch (Exception e)
            {
                result="a";
                Log.e("error do in background", e.toString());
            }
            return result;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                Log.e("result", " " + result.toString());
                if (progressDialog!= null) {
                    progressDialog.dismiss(); progressDialog= null;
                }
                if (!result.equalsIgnoreCase("a")) {
                    JSONObject json = new JSONObject(result);
                    // Success finishes the screen and shows the text that the reply holds under
                    // the key named by R.string.ticket_regristed.
                    if (json.getString(getResources().getString(R.string.var_replycode)).equalsIgnoreCase("1")) {
                        finish();
                        Toast.makeText(customer_support_creation.this,json.getString(getResources().getString(R.string.ticket_regristed)),Toast.LENGTH_SHORT).show();
                    } else {
                        // Other reply codes show the message from the reply and write the raw
                        // reply to a log file along with the user id and the time.
                        Toast.makeText(customer_support_creation.this, json.getString(getResources().getString(R.string.var_message)), Toast.LENGTH_SHORT).show();
                         universal_thread.create_file(customer_support_creation.this, "Issue in Customer Support creation , user id = " + prefs.GET_USER_ID() + " Time = " + DateFormat.getDateTimeInstance().format(new Date()) + ", result = " + result);
                    }
                } else {
                    universal_thread.create_file(customer_support_creation.this, "Issue in Customer Support creation , user id = " + prefs.GET_USER_ID() + " Time = " + DateFormat.getDateTimeInstance().format(new Date()) + ", result = " + result);
                }
            }
            catch (Exception ex)
            {
                // JSON errors and missing keys land here and are only logged, so the screen stays
                // open with the form as it was typed.
                universal_thread.create_file(customer_support_creation.this, "Error in Customer Support creation , user id = " + prefs.GET_USER_ID() + " Time = " + DateFormat.getDateTimeInstance().format(new Date()) + ", result = " + result+ " Error ="+ex.toString());
            }
        }
    }
}
