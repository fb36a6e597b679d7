/*
 * Shows one customer taken from customer_search.client_data at the index passed as the "position"
 * extra. From this screen the user can edit or delete the customer, call the number, or open the
 * association and product screens. show_editbox and hide_editbox switch between display mode and
 * edit mode by swapping four layouts in pairs. Both the update and the delete go through
 * add_customer. Flag "0" updates, and on success the server's copy is written back into the shared
 * list entry. Any other flag removes that entry and closes the screen. Every action reads the
 * shared list at detail_position, so that index must stay valid while this screen is open.
 */
package in.sam.admin;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvavia.avsolution.GeneralWSCall;
import com.torvavia.avsolution.R;

import in.sam.customer.customer_product;
import in.sam.extra.share_prefrence;
import in.sam.extra.universal_thread;

import java.text.DateFormat;
import java.util.Date;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class client_profile_view extends Activity {

    ImageView img_delete, img_edit, img_head, img_associate, img_product;
    TextView txt_firstname, txt_lastname, txt_address, txt_area, txt_city, txt_email, txt_number, txt_state, txt_head_title;
    LinearLayout layout_menu, layout_edit, layout_show, layout_editor;
    EditText edt_firstname, edt_lastname, edt_address, edt_area, edt_city, edt_email, edt_number, edt_state;
    Button btn_cancel, btn_done;
    /**
     * Index into customer_search.client_data read from the "position" extra. It is -1 when the
     * extra is absent.
     */
    int detail_position;
    /**
     * Static reference to the running instance, set in onCreate.
     */
    public static Activity acitivity;
    /**
     * Created in add_customer's onPreExecute and dismissed at the start of its onPostExecute.
     */
    ProgressDialog progressDialog;
    /**
     * Id of the shown customer. It is captured in set_data and sent with every update and delete.
     */
    String user_id;
    /**
     * Supplies GET_USER_ID(), which add_customer sends as the last argument of the service call.
     */
    share_prefrence prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.client_profile_view);

        prefs = new share_prefrence(this);
        acitivity = this;
        txt_address = (TextView) findViewById(R.id.txt_address);
        txt_area = (TextView) findViewById(R.id.txt_area);
        txt_city = (TextView) findViewById(R.id.txt_city);
        txt_email = (TextView) findViewById(R.id.txt_email);
        txt_firstname = (TextView) findViewById(R.id.txt_firstname);
        txt_lastname = (TextView) findViewById(R.id.txt_lastname);
        txt_number = (TextView) findViewById(R.id.txt_number);
        txt_state = (TextView) findViewById(R.id.txt_state);
        img_associate = (ImageView) findViewById(R.id.img_association);
        img_delete = (ImageView) findViewById(R.id.img_delete);
        img_edit = (ImageView) findViewById(R.id.img_edit);
        img_product = (ImageView) findViewById(R.id.img_product);
        layout_menu = (LinearLayout) findViewById(R.id.layout_menu);
        layout_edit = (LinearLayout) findViewById(R.id.layout_edit);
        layout_show = (LinearLayout) findViewById(R.id.layout_show);
        layout_editor = (LinearLayout) findViewById(R.id.layout_editor);
        edt_address = (EditText) findViewById(R.id.edt_address);
        edt_area = (EditText) findViewById(R.id.edt_area);
        edt_city = (EditText) findViewById(R.id.edt_city);
        edt_email = (EditText) findViewById(R.id.edt_email);
        edt_firstname = (EditText) findViewById(R.id.edt_firstname);
        edt_lastname = (EditText) findViewById(R.id.edt_lastname);
        edt_number = (EditText) findViewById(R.id.edt_number);
        edt_state = (EditText) findViewById(R.id.edt_state);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_done = (Button) findViewById(R.id.btn_done);
        txt_head_title = (TextView) findViewById(R.id.txt_head_title);
        txt_head_title.setText(getResources().getString(R.string.customer_profile));

        // Must run after the text views are looked up, because it writes into them.
        set_data();

        img_head = (ImageView) findViewById(R.id.img_icon);
        img_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Closes customer_page and customer_search through their static references, each
                // inside its own try. An exception from the first, such as a null reference, then
                // cannot skip the second or this screen's own finish().
                try {
                    customer_page.acitivity.finish();
                } catch (Exception e) {
                }

                try {
                    customer_search.acitivity.finish();
                } catch (Exception e) {
                }

                finish();
            }
        });

        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirmation message takes the customer name from the shared list at
                // detail_position.
                AlertDialog deleteDialog =
                        new AlertDialog.Builder(client_profile_view.this)
                                .setTitle("Delete User ")
                                .setMessage("Are you sure you want to delete " + customer_search.client_data.get(detail_position).getName())
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                        // Empty strings are passed for every profile field, so
                                        // only the flag and user_id distinguish this call from an
                                        // update.
                                        try {
                                            // flag "2" deletes the customer
                                            universal_thread.executeAsyncTask(new add_customer("2","","","","","","","",""),null);
                                        } catch (Exception e) {
                                        }
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create();
                deleteDialog.show();
            }


        });

        img_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fills the editors with the current values and swaps the layouts. The title is
                // changed afterwards.
                show_editbox();
                txt_head_title.setText(getResources().getString(R.string.customer_profile_edit));
            }
        });


        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // is_valid reports only the first failing field, so the task starts only when
                // every field passes.
                if (is_valid()) {
                    // Flag "0" sends the edited values as an update.
                    universal_thread.executeAsyncTask(new add_customer("0",edt_firstname.getText().toString(), edt_lastname.getText().toString(),
                            edt_email.getText().toString(), edt_number.getText().toString(), edt_address.getText().toString(), edt_area.getText().toString()
                            , edt_city.getText().toString(), edt_state.getText().toString()), null);
                }

            }
        });

        img_associate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes position, name, number and id to the association screen, with NEW_TASK
                // and CLEAR_TOP flags.
                Intent intent = new Intent(getBaseContext(), admin_association_customer_machine.class);
                intent.putExtra("position", detail_position);
                intent.putExtra("name", customer_search.client_data.get(detail_position).getName());
                intent.putExtra("number", customer_search.client_data.get(detail_position).getNumber());
                intent.putExtra("id", customer_search.client_data.get(detail_position).getId());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only restores display mode. Any typed text is overwritten by show_editbox the
                // next time edit is opened.
                hide_editbox();
            }
        });

        img_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getBaseContext(), customer_product.class);
                intent.putExtra("id", customer_search.client_data.get(detail_position).getId());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        txt_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the number asks for confirmation before dialing. The title and message
                // use the displayed first and last name, so they include the ": " prefix.
                AlertDialog callDialog =
                        new AlertDialog.Builder(client_profile_view.this)
                                .setTitle("Call " + txt_firstname.getText().toString() + " " + txt_lastname.getText().toString())
                                .setMessage("Are you sure you want to call " + txt_firstname.getText().toString() + " " + txt_lastname.getText().toString())
                                .setPositiveButton("Call", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        try {
                                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                                            // The number is read from the shared list rather than
                                            // from the text view, so the display prefix is not
                                            // dialed.
                                            callIntent.setData(Uri.parse("tel:" + customer_search.client_data.get(detail_position).getNumber()));
                                            // The CALL_PHONE permission is checked at tap time. If
                                            // it is not granted, the handler returns without
                                            // starting the call.
                                            if (ActivityCompat.checkSelfPermission(getBaseContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                                return;
                                            }
                                            startActivity(callIntent);
                                        } catch (Exception e) {
                                        }
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create();
                callDialog.show();
            }
        });
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, setting an error and
     * focus on that field. Apart from email, a field passes once it has two or more characters:
     * "A" fails and "Al" passes.
     */
    public boolean is_valid() {
        Boolean is_valid = false;
        if (edt_firstname.getText().toString().length()<2){
            edt_firstname.setError("Enter correct first name");
            edt_firstname.requestFocus();
        }else if (edt_lastname.getText().toString().length()<2){
            edt_lastname.setError("Enter correct last name");
            edt_lastname.requestFocus();
        }else if (is_invalid_email()){
            edt_email.setError("Enter correct Email");
            edt_email.requestFocus();
        }else if (edt_number.getText().toString().length()<2){
            edt_number.setError("Enter correct Mobile number");
            edt_number.requestFocus();
        }else if (edt_address.getText().toString().length()<2){
            edt_address.setError("Enter correct address");
            edt_address.requestFocus();
        }else if (edt_area.getText().toString().length()<2){
            edt_area.setError("Enter correct area");
            edt_area.requestFocus();
        }else if (edt_city.getText().toString().length()<2){
            edt_city.setError("Enter correct city");
            edt_city.requestFocus();
        }else if (edt_state.getText().toString().length()<2){
            edt_state.setError("Enter correct state");
            edt_state.requestFocus();
        }else {
            is_valid=true;
        }
        return is_valid;
    }

    // returns true when the entered e-mail is NOT valid
    public boolean is_invalid_email() {
        // matches() needs the whole text to fit Patterns.EMAIL_ADDRESS, so an address with a
        // trailing space fails.
        Pattern pattern = Patterns.EMAIL_ADDRESS;
        boolean is_success = pattern.matcher(edt_email.getText().toString()).matches();
        return !is_success;
    }

    /**
     * Copies the raw values from the shared list, not from the text views, so the editors never
     * hold the ": " display prefix.
     */
    private void show_editbox() {
        edt_address.setText(customer_search.client_data.get(detail_position).getAddress());
        edt_area.setText(customer_search.client_data.get(detail_position).getArea());
        edt_city.setText(customer_search.client_data.get(detail_position).getCity());
        edt_email.setText(customer_search.client_data.get(detail_position).getEmail());
        edt_firstname.setText(customer_search.client_data.get(detail_position).getFirstName());
        edt_lastname.setText(customer_search.client_data.get(detail_position).getLastName());
        edt_number.setText(customer_search.client_data.get(detail_position).getNumber());
        edt_state.setText(customer_search.client_data.get(detail_position).getState());

        // hide_editbox sets the same four layouts back to the opposite visibility.
        layout_show.setVisibility(View.GONE);
        layout_editor.setVisibility(View.VISIBLE);
        layout_menu.setVisibility(View.GONE);
        layout_edit.setVisibility(View.VISIBLE);
    }

    public void hide_editbox() {
        // Restores the title that the edit button replaced.
        txt_head_title.setText(getResources().getString(R.string.customer_profile));
        layout_show.setVisibility(View.VISIBLE);
        layout_editor.setVisibility(View.GONE);
        layout_menu.setVisibility(View.VISIBLE);
        layout_edit.setVisibility(View.GONE);
    }

    private void set_data() {
        // The default of -1 separates a missing extra from a real index 0.
        detail_position = getIntent().getIntExtra("position", -1);
        if (detail_position == -1) {
            finish();
        } else {
            // Also run again after a successful update, which refreshes user_id and the displayed
            // text from the updated entry.
            user_id = customer_search.client_data.get(detail_position).getId();
            // The ": " prefix is for display only.
            txt_address.setText(": " + customer_search.client_data.get(detail_position).getAddress());
            txt_area.setText(": " + customer_search.client_data.get(detail_position).getArea());
            txt_city.setText(": " + customer_search.client_data.get(detail_position).getCity());
            txt_email.setText(": " + customer_search.client_data.get(detail_position).getEmail());
            txt_firstname.setText(": " + customer_search.client_data.get(detail_position).getFirstName());
            txt_lastname.setText(": " + customer_search.client_data.get(detail_position).getLastName());
            txt_number.setText(": " + customer_search.client_data.get(detail_position).getNumber());
            txt_state.setText(": " + customer_search.client_data.get(detail_position).getState());
        }
    }


    /**
     * Background call for an update (flag "0") or a delete (flag "2"). All field values are
     * captured when the task is created, so edits made while it runs do not change the request.
     */
    public class add_customer extends AsyncTask<Void, Void, String> {

        String fname, lname, email, number, address, area, city, state, flag;


        add_customer(String flag,String fname, String lname, String email, String number, String address, String area, String city, String state) {
            this.fname = fname;
            this.lname = lname;
            this.email = email;
            this.number = number;
            this.address = address;
            this. area = area;
            this.city = city;
            this.state = state;
            this.flag = flag;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // A new dialog is shown on every run and stored in the shared field.
            progressDialog = ProgressDialog.show(client_profile_view.this, getString(R.string.app_name), getString(R.string.Loading), true);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // "a" stays as the result when the service call throws. onPostExecute checks for it.
            String result = "a";
            try {
                // Sends the flag, user_id, the profile fields and the id from prefs.
                result = GeneralWSCall.customer_detail(flag,user_id,fname, lname, email, number, address, area, city, state, prefs.GET_USER_ID());
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed before parsing so the dialog closes on every outcome.
            progressDialog.dismiss();
            try {
                Log.e("result", ": = " + result);
                if (result.equalsIgnoreCase("a")) {
                    universal_thread.create_file(client_profile_view.this, "Issue in Customer Update , " + " search_text = " + " Time = " + java.text.DateFormat.getDateTimeInstance().format(new Date()) + ", result = " + result.toString());
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                } else {
                    JSONObject oj = new JSONObject(result);
                    String status = oj.getString(getResources().getString(R.string.var_replycode));
                    if (status.equalsIgnoreCase("1")) {
                        // On an update, the first object of the reply's "data" array is copied
                        // back into the shared entry. The list then holds what the server stored
                        // rather than what was typed, and hide_editbox plus set_data redraw
                        // display mode from it.
                        if (flag.equalsIgnoreCase("0")) {
                            JSONObject obj = oj.getJSONArray("data").getJSONObject(0);
                            customer_search.client_data.get(detail_position).setAddress(obj.getString("Address"));
                            customer_search.client_data.get(detail_position).setArea(obj.getString("Area"));
                            customer_search.client_data.get(detail_position).setCity(obj.getString("City"));
                            customer_search.client_data.get(detail_position).setEmail(obj.getString("Email"));
                            customer_search.client_data.get(detail_position).setFirstName(obj.getString("FirstName"));
                            customer_search.client_data.get(detail_position).setLastName(obj.getString("LastName"));
                            customer_search.client_data.get(detail_position).setMobileNo(obj.getString("MobileNo"));
                            customer_search.client_data.get(detail_position).setState(obj.getString("State"));
                            hide_editbox();
                            set_data();
                        } else {
                            // On a delete, every later entry shifts down one place. Removing index
                            // 3 of 10 moves the old index 4 to 3, so any positions held elsewhere
                            // may no longer match.
                            customer_search.client_data.remove(detail_position);
                            finish();
                        }

                    } else {
                        // A reply code other than "1" leaves the layouts as they were, so an edit
                        // in progress stays open for another try.
                        universal_thread.create_file(client_profile_view.this, "Issue in Customer Update , " + " search_text = " + " Time = " + java.text.DateFormat.getDateTimeInstance().format(new Date()) + ", result = " + result.toString());
                        Toast.makeText(getBaseContext(), getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                // Reached when parsing fails or a key is missing from the reply. The log message
                // also carries the exception text.
                universal_thread.create_file(client_profile_view.this, "Error in Customer Update , " + " search_text = " + " Time = " + java.text.DateFormat.getDateTimeInstance().format(new Date()) + ", result = " + result + " Error =" + e.toString());
                Toast.makeText(getBaseContext(), getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
            }
        }
    }
}
