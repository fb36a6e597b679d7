/*
 * Shows one enquiry taken from admin_enquiry_list.array_data at the index passed in the "position"
 * extra. Tapping the number opens a confirmation dialog that starts a phone call to that number.
 */
package in.sam.admin;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;

import com.torvavia.avsolution.R;

public class admin_enquiry_detail extends Activity {
    TextView txt_head_title;
    TextView txt_username, txt_number, txt_email, txt_address, txt_detail, txt_date, txt_product_name;
    /**
     * Index into admin_enquiry_list.array_data; it is -1 when the intent has no "position" extra.
     */
    int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enquiry_detail);

        txt_head_title=(TextView)findViewById(R.id.txt_head_title);
        txt_head_title.setText(getResources().getString(R.string.enquiry_detail));
        txt_username = (TextView) findViewById(R.id.txt_username);
        txt_address = (TextView) findViewById(R.id.txt_address);
        txt_date = (TextView) findViewById(R.id.txt_date);
        txt_detail = (TextView) findViewById(R.id.txt_detail);
        txt_email = (TextView) findViewById(R.id.txt_email);
        txt_number = (TextView) findViewById(R.id.txt_number);
        txt_product_name = (TextView) findViewById(R.id.txt_product_name);


        // The fields are filled before the call listener is attached. If get_data calls finish(),
        // onCreate still runs to the end.
        get_data();

        txt_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Title and message use the name shown on screen, and Call dials whatever number
                // the TextView currently holds.
                AlertDialog callDialog = new AlertDialog.Builder(admin_enquiry_detail.this)
                        .setTitle("Call " + txt_username.getText().toString())
                        .setMessage("Are you sure you want to call " + txt_username.getText().toString())
                        .setPositiveButton("Call", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {


                                try {
                                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                                    callIntent.setData(Uri.parse("tel:" + txt_number.getText().toString()));
                                    // Without CALL_PHONE permission it returns without calling and
                                    // skips the explicit dismiss below.
                                    if (ActivityCompat.checkSelfPermission(admin_enquiry_detail.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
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

    public void get_data() {

        // A missing extra gives -1 and closes the activity. Any other value must be a valid index
        // into array_data, or the get calls below throw.
        position = getIntent().getIntExtra("position", -1);
        if (position == -1)
            finish();
        else {
            txt_product_name.setText(admin_enquiry_list.array_data.get(position).getProductcategoryname());
            txt_number.setText(admin_enquiry_list.array_data.get(position).getCustomermobile());
            txt_email.setText(admin_enquiry_list.array_data.get(position).getCustomeremail());
            txt_detail.setText(admin_enquiry_list.array_data.get(position).getDescription());
            txt_date.setText(admin_enquiry_list.array_data.get(position).getInquirydate());
            txt_address.setText(admin_enquiry_list.array_data.get(position).getCustomeraddress());
            txt_username.setText(admin_enquiry_list.array_data.get(position).getCustomername());
        }
    }


}
