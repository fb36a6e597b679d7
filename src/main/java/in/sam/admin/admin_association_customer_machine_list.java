/*
 * Shows the products ticked on the search screen, lets the admin untick them, and sends the ids
 * still ticked to the server as one associate request for the customer whose name, number and id
 * come in the intent. The adapter wraps admin_association_customer_machine.selected_list directly,
 * so a tap flips the flag on the same objects the search screen uses. A reply code of 1 makes
 * add_product finish this screen and then the search screen.
 */
package in.sam.admin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvavia.avsolution.GeneralWSCall;
import com.torvavia.avsolution.R;

import in.sam.adptor.adptor_admin_association_customer_machine;
import in.sam.extra.share_prefrence;
import in.sam.extra.universal_thread;

import java.text.DateFormat;
import java.util.Date;

import org.json.JSONObject;

public class admin_association_customer_machine_list extends Activity{
	ListView list;
	TextView txt_head_title,txt_number,txt_name;
	ProgressDialog progressDialog;
	Button btn_done;
	String product_id,user_id;
	ImageView img_head;
	adptor_admin_association_customer_machine adptor;
	public static Activity activity;
	share_prefrence prefs;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_association_customer_machine_list);
        prefs = new share_prefrence(admin_association_customer_machine_list.this);
        txt_head_title = (TextView) findViewById(R.id.txt_head_title);
        txt_head_title.setText(getResources().getString(R.string.associate));
        txt_name = (TextView) findViewById(R.id.txt_name);
        txt_number = (TextView) findViewById(R.id.txt_number);
        btn_done = (Button) findViewById(R.id.btn_done);
        // The rows shown here are the search screen's static selected_list itself, so edits here
        // are seen there.
        adptor = new adptor_admin_association_customer_machine(admin_association_customer_machine_list.this, admin_association_customer_machine.selected_list);
        list = (ListView) findViewById(R.id.list);
        list.setAdapter(adptor);
        set_text();


        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Only the flag changes; the entry stays in selected_list and is skipped when
					// ids are collected.
					admin_association_customer_machine.selected_list.get(position).change_selected();
					adptor.notifyDataSetChanged();
			}
		});

        btn_done.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			    // Ticked entries are counted first, so a list with nothing ticked shows a toast
			    // instead of sending an empty request.
			    int selected_values = 0;
				for(int i=0;i<admin_association_customer_machine.selected_list.size();i++){
					if(admin_association_customer_machine.selected_list.get(i).getSelected()){
						selected_values++;
					}
				}
				if(selected_values>0){
					product_id = "";
					for(int i=0;i<admin_association_customer_machine.selected_list.size();i++){
						if(admin_association_customer_machine.selected_list.get(i).getSelected()){
							// Each id is put in front with a comma after it: ticked ids A, B, C
							// give "A,", then "B,A,", then "C,B,A,", and cutting the last
							// character leaves "C,B,A".
							product_id = admin_association_customer_machine.selected_list.get(i).getId()+","+product_id;
						}
					}
					product_id = product_id.substring(0,product_id.length()-1);
					universal_thread.executeAsyncTask(new add_product(user_id, product_id),null);
				}
                else{
					Toast.makeText(admin_association_customer_machine_list.this, "Please select product first",Toast.LENGTH_SHORT).show();
				}
			}
		});

        img_head = (ImageView) findViewById(R.id.img_icon);
        img_head.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes every screen of the associate flow; each static reference is finished in
                // its own try block, so one unset reference does not stop the others.
                try {customer_page.acitivity.finish();
                } catch (Exception e) {}
                try {customer_search.acitivity.finish();
                } catch (Exception e) {}
                try {client_profile_view.acitivity.finish();
                } catch (Exception e) {}
                try {admin_association_customer_machine.acitivity.finish();
                } catch (Exception e) {}
                try {admin_association_customer.acitivity.finish();
                } catch (Exception e) {}
                finish();
            }
        });
        list.setItemsCanFocus(true);
    }

	private void set_text(){
		Intent i = getIntent();
		txt_name.setText(i.getStringExtra("name"));
		txt_number.setText(i.getStringExtra("number"));
		user_id = i.getStringExtra("id");
	}



	/**
	 * Sends the customer id, the comma-joined product ids and the logged-in user id read from
	 * preferences; the progress dialog opened in onPreExecute is dismissed before the reply is
	 * parsed.
	 */
	public class add_product  extends AsyncTask<Void, Void, String> {
		String customer_id,product_id;
		add_product(String customer_id,String product_id){
			this.customer_id = customer_id;
			this.product_id = product_id;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(admin_association_customer_machine_list.this,getString(R.string.app_name),getString(R.string.Loading), true);
		}
		@Override
		protected String doInBackground(Void... params) {
			// Stays "a" if the call throws, which onPostExecute treats as a failed request.
			String result = "a";
			try{
				result = GeneralWSCall.associate_product(customer_id,product_id,prefs.GET_USER_ID());

			}catch (Exception e){}
			return  result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			try{
				Log.e("result", ": = "+result);
				// On "a" or a reply code other than 1, the failure is logged to a file, a retry
				// toast is shown, and the method returns, leaving both screens open.
				if(result.equalsIgnoreCase("a")){
					universal_thread.create_file(admin_association_customer_machine_list.this,"Issue in Customer associate items,  search_text =  Time = "+DateFormat.getDateTimeInstance().format(new Date()) + ", result = "+result);
					Toast.makeText(getBaseContext(), getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
					return;
				}
				JSONObject json = new JSONObject(result);
				if(json.getString(getResources().getString(R.string.var_replycode)).equalsIgnoreCase("1")){
					// finish() does not end this method, so control falls through and also
					// finishes the search screen below.
					finish();
				}
				else{
					universal_thread.create_file(admin_association_customer_machine_list.this,"Issue in Customer associate items,  search_text =  Time = "+DateFormat.getDateTimeInstance().format(new Date()) + ", result = "+result);
					Toast.makeText(getBaseContext(), getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
					return;
				}
			}catch(Exception e){
				universal_thread.create_file(admin_association_customer_machine_list.this,"Error in Customer associate items,  search_text =  Time = "+DateFormat.getDateTimeInstance().format(new Date()) + ", result = "+result + " Error ="+e.toString());
				return;
			}
			try {admin_association_customer_machine.acitivity.finish();
			} catch (Exception e) {}
		}
	}
}
