/*
 * Collects the text of one enquiry for a product category and submits it. onCreate reads the
 * category name and id from the launching intent, and the done button checks the text length
 * before starting add_product. add_product sends the user id, customer id, category id and text in
 * the background, then parses the JSON reply. On reply code 1 it shows a success toast and closes
 * both this screen and the category screen. Otherwise it records the reply and asks the user to
 * try again.
 */
package in.sam.customer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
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

import org.json.JSONObject;

public class customer_enquiry_form extends Activity {

	TextView txt_name;
	EditText edt_name;
	Button btn_done;
	ProgressDialog progressDialog;
	share_prefrence prefs;
	/**
	 * product_name and product_id are filled from the intent extras "name" and "id". product_id
	 * stays null when the launching screen sent no id.
	 */
	String product_name;
	String product_id;
	TextView txt_head_title;
	
	ImageView img_icon;
			
	@Override
	protected void onCreate(Bundle onSaveInstanceState) {
		super.onCreate(onSaveInstanceState);
		setContentView(R.layout.customer_enquiry_form);
		
		prefs=new share_prefrence(customer_enquiry_form.this);
		
		img_icon=(ImageView) findViewById(R.id.img_icon);
		txt_head_title=(TextView) findViewById(R.id.txt_head_title);
		txt_head_title.setText(getResources().getString(R.string.new_enquiry));
		
		txt_name=(TextView) findViewById(R.id.txt_name);
		edt_name=(EditText) findViewById(R.id.edt_name);
		btn_done=(Button) findViewById(R.id.btn_done);
		
		// This must run after txt_name is looked up, because it writes the category name into that
		// view.
		set_name();
		
		btn_done.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Text shorter than two characters is rejected, so empty input or "a" fails while
				// "ab" passes. Nothing trims spaces, which means two spaces also pass.
				if(edt_name.getText().toString().length()<2)
				{
					edt_name.setError("Please enter a correct enquiry");
				}
				else
				{
					// Each accepted tap starts a new add_product with the text as it is at that
					// moment.
					universal_thread.executeAsyncTask(new add_product(edt_name.getText().toString()), (Void[])null);
					
				}
			}
		});
		img_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				close_acitivities();
			}
		});
	}

	/**
	 * Finishes the category screen through its static reference, then finishes this one. The
	 * exception is swallowed, so a null reference still lets this screen close.
	 */
	private void close_acitivities() {
		try {
			customer_enquiry.activity.finish();
		} catch (Exception e) {
		}
		finish();
	}

	private void set_name() {
	
		Intent i=getIntent();
		product_id=i.getStringExtra("id");
		product_name=i.getStringExtra("name");
		txt_name.setText(product_name);
	}

	/**
	 * name is captured at construction, so later edits to the input field do not change what gets
	 * sent.
	 */
	public class add_product extends AsyncTask<Void, Void, String> {

		String name;
		
		add_product(String name)
		{
			this.name=name;
		}
		
		protected void onPreExecute() {
			super.onPreExecute();
			// A dialog is shown on every run, without the null check that the category screen
			// uses.
			progressDialog = progressDialog.show(customer_enquiry_form.this, getString(R.string.product_adding),
					getString(R.string.working_), true);
		}

		protected String doInBackground(Void... unused) {
			// The result stays "a" if the request throws. The exception itself is dropped, so
			// onPostExecute sees the failure only as that value.
			String result = "a";
			try {
				result = GeneralWSCall.create_enquiry(prefs.GET_USER_ID(),prefs.GET_CUSTOMER_ID(),product_id,name);
			} catch (Exception e) {
			}
			return result;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is dismissed before parsing, so it closes on every outcome.
			progressDialog.dismiss();
			try {
				if (!result.equalsIgnoreCase("a")) {
					JSONObject json = new JSONObject(result);
					// The reply code key comes from resources, and only "1" is treated as success.
					if (json.getString(getResources().getString(R.string.var_replycode)).equalsIgnoreCase("1")) {

						Toast.makeText(getBaseContext(), getResources().getString(R.string.enquiry_success), Toast.LENGTH_LONG).show();
						// On success, both screens close, which takes the user back past the
						// category list.
						close_acitivities();
					} else {
						universal_thread.create_file(customer_enquiry_form.this,"Issue in enquiry adding  Time = "+DateFormat.getDateTimeInstance().format(new Date())+" result = " + result);
						Toast.makeText(getBaseContext(), getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
					}
				} else {
					// The call failed: logged, and the user is asked to try again.
					universal_thread.create_file(customer_enquiry_form.this,"Issue in enquiry adding, Time = "+DateFormat.getDateTimeInstance().format(new Date())+ " result = " + result);
					Toast.makeText(getBaseContext(), getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
				}
			}

			catch (Exception e) {
				// Malformed JSON, a missing key or a null result ends up here. The error text is
				// recorded, and the user is asked to try again.
				universal_thread.create_file(customer_enquiry_form.this,"Error in enquiry adding, Time = "+DateFormat.getDateTimeInstance().format(new Date())+ " result = " + result+" Error ="+e.toString());
				Toast.makeText(getBaseContext(), getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
			}

		}
	}
	
}
