/*
 * Android screen where an admin searches customers by name within an area picked in a spinner,
 * pages through the results and opens a chosen customer's machine screen. Each edit of the name
 * sends a suggestion request (search_username); the names it returns are stored in the local
 * DataBase, and the suggestion list is refilled from that store. The search button clears the
 * results and starts load_data at page 1. Scrolling to the end asks for the next page only while
 * is_list_load is true. Failed or unexpected replies are written out through
 * universal_thread.create_file.
 */
package in.sam.admin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.torvavia.avsolution.GeneralWSCall;
import com.torvavia.avsolution.R;

import in.sam.adptor.adptor_admin_search_customer;
import in.sam.arraydata.client_profile;
import in.sam.arraydata.filter_customer;
import in.sam.extra.DataBase;
import in.sam.extra.universal_thread;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class admin_association_customer extends Activity{
	/**
	 * Set only by the search button, but load_data reads it when each page runs, so every later
	 * page uses the last searched text.
	 */
	public static String search_text;
	String search_area;

	/**
	 * Backs the results adapter; a new search clears it, and each page is appended to it.
	 */
	public static ArrayList<client_profile> client_data;
	ListView list,list_name;
	adptor_admin_search_customer adptor;
	ProgressDialog progressDialog;
	/**
	 * Page size (20) and the 1-based page number of the last request.
	 */
	int loading_size,loading_position;
	/**
	 * is_list_load is true only after a full page has arrived, and the scroll listener sets it
	 * false before asking for more, so only one page request runs at a time; is_typing gates the
	 * suggestion requests made by the text watcher.
	 */
	Boolean is_list_load,is_typing;
	TextView txt_head_title;
	public static Activity acitivity;
	/**
	 * Progress row shown while a search runs; every finished load removes it.
	 */
	View footer;
	ArrayAdapter<String> name_adptor;
	List<String> name_arraylist;
	ImageView img_head;
	DataBase database;
	EditText edt_name;
	ImageView img_search;
	Spinner dropdown;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_search);
		loading_size=20;
		loading_position=1;
		is_list_load=false;
		acitivity=this;
		is_typing=false;
		dropdown = (Spinner)findViewById(R.id.spinner);
		edt_name=(EditText)findViewById(R.id.edt_name);
		img_search=(ImageView)findViewById(R.id.img_search);
		client_data=new ArrayList<client_profile>();
		adptor=new adptor_admin_search_customer(this, client_data);
		txt_head_title=(TextView)findViewById(R.id.txt_head_title);
		txt_head_title.setText(getResources().getString(R.string.search_customer));
		footer = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
				inflate(R.layout.listview_loading_progress, null,false);
		list=(ListView)findViewById(R.id.list);
		list.setAdapter(adptor);
		database=new DataBase(this);

		name_arraylist=new ArrayList<String>();
		name_adptor = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, name_arraylist);
		img_head=(ImageView)findViewById(R.id.img_icon);
		list_name=(ListView)findViewById(R.id.list_item);
		edt_name.setHint(getResources().getString(R.string.name_hear));
		list_name.setAdapter(name_adptor);
		img_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try{
					// Closes the other customer screen too; any exception is ignored so this
					// screen still closes.
					customer_page.acitivity.finish();
				} catch (Exception e) {

				}
				finish();
			}
		});
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int
					totalItemCount) {
				// Example: firstVisibleItem 15 and visibleItemCount 6 give 21, which equals a
				// totalItemCount of 21, so the end of the list is showing.
				int lastInScreen = firstVisibleItem + visibleItemCount;
				// onScroll fires many times while the last row stays on screen; clearing the flag
				// first keeps this to a single request per page.
				if((lastInScreen == totalItemCount) && is_list_load) {
					is_list_load=false;
					loading_position=loading_position+1;
					// Later pages keep the area of the last search, even if the spinner changed
					// since.
					universal_thread.executeAsyncTask(new load_data(loading_position
							,loading_size,search_area) , null);
				}
			}
		});
		img_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty name is rejected with an error on the field and a toast; no request is
				// sent.
				if(edt_name.getText().toString().length()>0){
					client_data.clear();
					list.addFooterView(footer);
					list.setAdapter(adptor);
					// Turns the spinner label into the area sent to the server by lowercasing it
					// and removing "customer ", so a label such as "Customer Mobile" becomes
					// "mobile".
					search_area=dropdown.getSelectedItem().toString().toLowerCase().replace("customer ","");
					search_text=edt_name.getText().toString().toLowerCase();
					loading_position=1;
					list_name.setVisibility(View.GONE);
					universal_thread.executeAsyncTask(new load_data(loading_position
							,loading_size,search_area) , null);

				}else {
					edt_name.setError("Please insert valid name");
					edt_name.requestFocus();
					Toast.makeText(admin_association_customer.this,"Please insert valid name",Toast.LENGTH_SHORT).show();
				}
			}
		});

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				// Taps on the loading footer are ignored; only real customer rows open the machine
				// screen.
				if(is_valid_list(pos)){
					Intent itm = new Intent(getBaseContext(), admin_association_customer_machine.class);
					itm.putExtra("position", pos);
					itm.putExtra("name", client_data.get(pos).getName());
					itm.putExtra("number", client_data.get(pos).getNumber());
					itm.putExtra("id", client_data.get(pos).getId());
					itm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(itm);
				}
			}
		});

		list_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				// Turns the watcher off so that putting the chosen suggestion into the field does
				// not start another suggestion request.
				is_typing=false;
				edt_name.setText(name_arraylist.get(pos));
				edt_name.setSelection(edt_name.getText().toString().length());
				list_name.setVisibility(View.GONE);
				is_typing=true;
			}
		});
		edt_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void afterTextChanged(Editable txt) {
				// Any non-empty text starts a new suggestion request for the current spinner area;
				// clearing the field hides the list instead.
				if(is_typing){
					if(edt_name.getText().toString().length()!=0){
						universal_thread.executeAsyncTask(new search_username
								(txt.toString(),dropdown.getSelectedItem().toString().
										toLowerCase().replace("customer ","")),null);

					}else{
						list_name.setVisibility(View.GONE);
					}
				}				
			}
		});
		dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// A change of area with text already entered repeats the suggestion lookup for the
				// new area.
				if(edt_name.getText().toString().length()!=0){
					universal_thread.executeAsyncTask(new search_username
							(edt_name.getText().toString(),dropdown.getSelectedItem().toString().
									toLowerCase().replace("customer ","")),null);

				}		}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		// The watcher is enabled only once setup is complete.
		is_typing=true;

	}
	// The loading footer row is not a valid customer entry
	public boolean is_valid_list(int pos){
		// With the footer present it is the row just after the data, so its position equals
		// client_data.size(); for example, with 20 customers, positions 0 to 19 are valid and 20
		// is the footer.
		if(list.getFooterViewsCount()==1){
			if(pos!=client_data.size()){
				return true;
			}else{
				return false;
			}
		}
		return true;
	}
	/**
	 * Loads one page of customers for the given page number and area and appends it to
	 * client_data.
	 */
	public class load_data extends AsyncTask<Void, Void, String>{
		int loading_size;
		int loading_position;
		String area;
		public load_data(int loading_position,int loading_size,String area) {
			this.loading_size=loading_size;
			this.loading_position=loading_position;
			this.area=area;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Stops paging and disables the search button until this page has finished.
			is_list_load=false;
			img_search.setEnabled(false);
			Log.e("loading ",""+loading_position);
		}

		@Override
		protected String doInBackground(Void... arg0) {
			// "a" marks failure: it stays the result when the call throws, and onPostExecute then
			// only logs.
			String result="a";
			try {
				// Same call as the suggestion task, but with "false" as the last argument.
				result=GeneralWSCall.get_product(loading_size,loading_position,
						search_text,area,2,"false");
			} catch (Exception e) {
				Log.e("error do in background",e.toString());
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			try{
				img_search.setEnabled(true);
				// The footer is removed whatever the outcome of the load.
				list.removeFooterView(footer);
				if(!result.equalsIgnoreCase("a")){
					JSONObject json=new JSONObject(result);
					String replycode=json.getString(getResources().getString(R.string.var_replycode));
					if(replycode.equalsIgnoreCase("1")){
						Type listType = new TypeToken<ArrayList<client_profile>>(){}.getType();
						ArrayList<client_profile> data = new GsonBuilder().create().fromJson(""+
								json.getJSONArray(getResources().getString
										(R.string.var_data)),listType);
						client_data.addAll(data);
						// A short page is the last one: 13 rows with a page size of 20 stop
						// paging, while exactly 20 allow one more request, which may come back
						// empty.
						if(json.getJSONArray(getResources().getString
								(R.string.var_data)).length()<(loading_size)){
							is_list_load=false;
						}else{
							is_list_load=true;
						}
						adptor.notifyDataSetChanged();
						// Hides the soft keyboard once results are shown.
						View view = getCurrentFocus();
						if (view != null) {
							InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
						}
					}else{
						// Any reply code other than "1" is logged and paging stops.
						universal_thread.create_file(admin_association_customer.this,
								"Issue in Customer associoation search, "+" search_text = "+
										search_text+" area=  "+area+" Time = "+ DateFormat.getDateTimeInstance().format(new Date())+", result = "+result);
						is_list_load=false;
					}
				}else{
					// Here is_list_load stays false from onPreExecute, so paging also stops after
					// a failed call.
					universal_thread.create_file(admin_association_customer.this,
							"Issue in Customer associoation search, "+" search_text = "+
									search_text+" area=  "+area+" Time = "+ DateFormat.getDateTimeInstance().format(new Date())+", result = "+result);
				}
			}catch(Exception e){
				// Parse errors are logged with the raw result; the search button has already been
				// re-enabled.
				universal_thread.create_file(admin_association_customer.this,
						"Error in Customer associoation search, "+" search_text = "+search_text+" area=  "+
								area+" Time = "+ DateFormat.getDateTimeInstance().format(new Date())+
								", result = "+result+" Error ="+e.toString());

			}
		}
	}
	/**
	 * Fetches name suggestions for the typed text and area; the constructor runs on the UI thread
	 * and shows names already cached in the database before the network reply arrives.
	 */
	public class search_username extends AsyncTask<Void, Void, String>{
		String name,area;
		public search_username(String txt, String area) {
			this.name=txt;
			this.area=area;
			show_search_name(txt,dropdown.getSelectedItem().toString().toLowerCase()
					.replace("customer ",""));
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... arg0) {
			String result="a";
			try {
				// Suggestions always ask for the first page of 20, with "true" as the last
				// argument.
				result=GeneralWSCall.get_product(20,1,
						name,area,2,"true");
			} catch (Exception e) {
				Log.e("error do in background",e.toString());
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try{
				Log.e("result of search",result);
				if(!result.equalsIgnoreCase("a")){
					JSONObject json=new JSONObject(result);
					String replycode=json.getString(getResources().getString(R.string.var_replycode));
					if(replycode.equalsIgnoreCase("1")){
						Type listType = new TypeToken<ArrayList<filter_customer>>(){}.getType();
						ArrayList<filter_customer> data = new GsonBuilder().create().fromJson(""+
								json.getJSONArray(getResources().getString
										(R.string.var_data)),listType);
						// Each returned name is saved with its area, so later lookups can suggest
						// it straight from the database.
						database.open_database();
						for(int i=0;i<data.size();i++){
							database.insertname(data.get(i).getCustomername(),area);
						}
						database.close();
						// Refreshes the list only if the field still holds the text this request
						// was made for (ignoring case), so a slow reply to older text does not
						// replace newer suggestions.
						if(name.equalsIgnoreCase(edt_name.getText().toString())){
							show_search_name(name,dropdown.getSelectedItem().toString().toLowerCase()
									.replace("customer ",""));
						}
					}else{
						universal_thread.create_file(admin_association_customer.this,
								"Issue in Customer associoation search Filter, "+" search_text = "+
										search_text+" area=  "+area+" Time = "+ DateFormat.getDateTimeInstance().format(new Date())+", result = "+result);

						if(name.equalsIgnoreCase(edt_name.getText().toString())){
							show_search_name(name,area);
						}
					}
				}else{
					universal_thread.create_file(admin_association_customer.this,
							"Issue in Customer associoation search Filter, "+" search_text = "+
									search_text+" area=  "+area+" Time = "+ DateFormat.getDateTimeInstance().format(new Date())+", result = "+result);

				}
			}catch(Exception e){
				universal_thread.create_file(admin_association_customer.this,
						"Error in Customer associoation search Filter, "+" search_text = "+search_text+" area=  "+
								area+" Time = "+ DateFormat.getDateTimeInstance().format(new Date())+
								", result = "+result+" Error ="+e.toString());
			}
		}
	}
	
	/**
	 * Shows the suggestion list and replaces its contents with the database names that match name
	 * and area; it calls notifyDataSetChanged, so it must run on the UI thread, as both callers
	 * do.
	 */
	private void show_search_name(String name,String area) {
		list_name.setVisibility(View.VISIBLE);
		name_arraylist.clear();
		database.open_database();
		name_arraylist.addAll(database.get_search_name(name,area));
		database.close();
		name_adptor.notifyDataSetChanged();

	}	
}
