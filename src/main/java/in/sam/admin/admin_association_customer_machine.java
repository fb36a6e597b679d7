/*
 * Lets an admin search server products by name, page through the results and tick the ones to
 * associate with a customer whose name, number and id arrive in the launching intent. Typing in
 * the name box shows suggestions from a local database, and each suggestion query also saves the
 * server's matching names there. The search icon clears the results and loads page 1 through
 * load_data, and scrolling to the end loads later pages. Ticked products are held in the static
 * selected_list, which the done button hands to admin_association_customer_machine_list and which
 * onResume uses to redraw the ticks. The static acitivity field lets other screens finish this
 * one.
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
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.torvavia.avsolution.GeneralWSCall;
import com.torvavia.avsolution.R;

import in.sam.adptor.adptor_admin_association_customer_machine;
import in.sam.arraydata.filter_product;
import in.sam.extra.DataBase;
import in.sam.extra.universal_thread;
import in.sam.listdata.product_data;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class admin_association_customer_machine extends Activity{
	ListView list,list_name;
	TextView txt_head_title,txt_number,txt_name;
	ProgressDialog progressDialog;
	ImageView img_head,img_search;
	/**
	 * Page size sent to the server and the 1-based number of the next page to request; both are
	 * reset in onCreate, and the page is reset on each new search.
	 */
	int loading_size,loading_position;
	View footer;
	Button btn_done;
	/**
	 * is_list_load is true only while another page may exist and none is in flight; is_typing
	 * stops afterTextChanged from starting a suggestion query while the text is set in code.
	 */
	Boolean is_list_load,is_typing;
	EditText edt_name;
	/**
	 * search_text is static and read directly by load_data, so every paging request uses the term
	 * fixed when the search icon was tapped, not the current contents of the box.
	 */
	public static String search_text,seleted_area;
	List<String> name_arraylist = new ArrayList<String>();
	ArrayAdapter<String> name_adptor;
	/**
	 * array_data backs the result list; selected_list holds the ticked products and is read by the
	 * next screen, and each entry is the same object as the row that was tapped.
	 */
	public static ArrayList<product_data> array_data,selected_list;
	adptor_admin_association_customer_machine adptor;
	DataBase database;
 	String user_id;
	public static Activity acitivity;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_association_customer_machine);
        acitivity = admin_association_customer_machine.this;
        loading_size = 20;
        loading_position = 1;
        is_list_load = false;
        is_typing = false;
        database = new DataBase(admin_association_customer_machine.this);
        txt_name = (TextView) findViewById(R.id.txt_name);
        txt_number = (TextView) findViewById(R.id.txt_number);
        img_search = (ImageView) findViewById(R.id.img_search);
        edt_name = (EditText) findViewById(R.id.edt_name);
        btn_done = (Button) findViewById(R.id.btn_done);
        txt_head_title = (TextView) findViewById(R.id.txt_head_title);
        txt_head_title.setText(getResources().getString(R.string.associate));
        array_data = new ArrayList<product_data>();
        selected_list = new ArrayList<product_data>();
        name_arraylist = new ArrayList<String>();
 		// show_search_name refills name_arraylist in place, so this adapter keeps seeing the
 		// current suggestions.
 		name_adptor = new ArrayAdapter<String>(admin_association_customer_machine.this,android.R.layout.simple_list_item_1, name_arraylist);
  		// Inflate footer
 		footer = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate( R.layout.listview_loading_progress, null, false);
 		adptor = new adptor_admin_association_customer_machine(admin_association_customer_machine.this, array_data);
        list = (ListView) findViewById(R.id.list);
        list.setAdapter(adptor);

        list_name = (ListView) findViewById(R.id.list_item);
        list_name.setAdapter(name_adptor);

        set_text();

        edt_name.setHint(getResources().getString(R.string.p_name));


        img_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// A new search empties the results, shows the loading footer and restarts at page
				// 1; the term is lowercased before it is sent.
				if (edt_name.getText().toString().length() > 0) {
					array_data.clear();
					list.addFooterView(footer);
					// The adapter is set again after adding the footer, because on older Android
					// versions a footer added after setAdapter is not displayed.
					list.setAdapter(adptor);
					search_text = edt_name.getText().toString().toLowerCase();
					loading_position = 1;
	    			list_name.setVisibility(View.GONE);
					universal_thread.executeAsyncTask(new load_data(loading_position, loading_size),null);
				} else {
					edt_name.setError("Please insert valid name");
					edt_name.requestFocus();
					Toast.makeText(admin_association_customer_machine.this, "Please insert valid name", Toast.LENGTH_SHORT).show();
				}
			}
		});
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstItem, int visibleItemCount, int totalItems) {

                // Load the next page once the end of the list is visible
                int lastInScreen = firstItem + visibleItemCount;
                // Example: with 20 rows and 8 visible from row 12, 12 + 8 = 20 equals totalItems,
                // so page 2 is requested; clearing is_list_load first stops later scroll events
                // from requesting the same page again.
                if ((lastInScreen == totalItems) && is_list_load) {
                    is_list_load = false;
                    loading_position++;
                    universal_thread.executeAsyncTask(new load_data(loading_position,loading_size), null);
                }
            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A selected row is removed from selected_list by id and an unselected one is
				// added, then the row's own flag is flipped so the list and the flags stay in
				// step.
				if (is_valid_click(position)) {
				    if (array_data.get(position).getSelected()) {
						remove_from_savelist(array_data.get(position).getId());
                    } else {
						selected_list.add(array_data.get(position));
					}
					array_data.get(position).change_selected();
					adptor.notifyDataSetChanged();
				}
			}
		});

        btn_done.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The next screen reads the shared selected_list, so only the customer's name,
				// number and id go in the intent.
				if (selected_list.size() == 0) {
					Toast.makeText(admin_association_customer_machine.this, "Please select any product",Toast.LENGTH_SHORT).show();
				} else {
					Intent i = new Intent(getBaseContext(),admin_association_customer_machine_list.class);
					i.putExtra("name", txt_name.getText().toString());
					i.putExtra("number", txt_number.getText().toString());
					i.putExtra("id", user_id);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
			}
		});

        img_head = (ImageView) findViewById(R.id.img_icon);
        img_head.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A screen's static acitivity may be unset, so each finish has its own try block;
                // an exception from one does not stop the others or this screen's finish.
                try {customer_page.acitivity.finish();
                } catch (Exception e) {}
                try {customer_search.acitivity.finish();
                } catch (Exception e) {}
                try {client_profile_view.acitivity.finish();
                } catch (Exception e) {}
                try {admin_association_customer.acitivity.finish();
                } catch (Exception e) {}
                finish();
            }
        });

        list.setItemsCanFocus(true);

        edt_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable txt) {
				// Only user typing starts a query; an empty box hides the suggestions instead.
				if (is_typing) {
					if (edt_name.getText().toString().length() != 0) {
						universal_thread.executeAsyncTask(new search_username(txt.toString()),null);
					}
                    else {
						Log.e("list hide","edit null");
						list_name.setVisibility(View.GONE);
					}
				}
			}
		});


        list_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// is_typing is cleared while the chosen text is set, so this setText does not
				// start another suggestion query.
				is_typing = false;
				edt_name.setText(name_arraylist.get(position));
				edt_name.setSelection(edt_name.getText().toString().length());
				list_name.setVisibility(View.GONE);
				is_typing = true;
			}
        });

        is_typing = true;
    }

	/**
	 * Suggestion lookup: the constructor shows locally stored names at once on the calling thread,
	 * and the server reply later adds more names to the database.
	 */
	public class search_username  extends AsyncTask<Void, Void, String> {
		String name;
		public search_username(String name){
			this.name = name;
			show_search_name(name);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(Void... params) {
			// Asks for up to 30 products matching the typed name; the string "a" marks a failed
			// call and is checked in onPostExecute.
			try{return  GeneralWSCall.get_product(30, 1, name,"",1,"false");}catch (Exception e){Log.e("error do in background", e.toString());return "a";}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try{
				if(!result.equalsIgnoreCase("a")){
						JSONObject json = new JSONObject(result);
						// Reply code 1 means success; each product is saved as its name and code
						// joined by a space, which is the text later offered as a suggestion.
						if(json.getString(getResources().getString(R.string.var_replycode)).equalsIgnoreCase("1")){
							Type listType = new TypeToken<ArrayList<filter_product>>(){}.getType();
							ArrayList<filter_product> data = new GsonBuilder().create().fromJson(""+json.getJSONArray(getResources().getString(R.string.var_data)), listType);
							database.open_database();
							for(int i=0;i<data.size();i++){
								database.insertproduct(data.get(i).getProductName()+" "+data.get(i).getProductCode());
							}
							database.close();
							// The list is refreshed only if the box still holds this query, so a
							// slow reply for an older prefix does not replace newer suggestions.
							if(name.equalsIgnoreCase(edt_name.getText().toString())){
								show_search_name(name);
							}
						}else{
							universal_thread.create_file(admin_association_customer_machine.this,"Issue in Associate machine search,  search_text = "+search_text +" Time = "+DateFormat.getDateTimeInstance().format(new Date()) + ", result = "+result);
							show_search_name(name);
						}
				}
				else{
					universal_thread.create_file(admin_association_customer_machine.this,"Issue in Associate machine search,  search_text = "+search_text +" Time = "+DateFormat.getDateTimeInstance().format(new Date()) + ", result = "+result);
				}
			}catch(Exception e){universal_thread.create_file(admin_association_customer_machine.this,"Issue in Associate machine search,  search_text = "+search_text +" Time = "+DateFormat.getDateTimeInstance().format(new Date()) + ", result = "+result + " Error ="+e.toString());}
		}
	}

	/**
	 * Shows the suggestion list and refills it from the database rows matching name, opening the
	 * database before the query and closing it after.
	 */
	private void show_search_name(String name){
		list_name.setVisibility(View.VISIBLE);
		name_arraylist.clear();
		database.open_database();
		Log.e("list visible", " size : "+database.get_product_name(name).size());
		name_arraylist.addAll(database.get_product_name(name));
		database.close();
		name_adptor.notifyDataSetChanged();
	}

	/**
	 * Fetches one page of results for search_text; the page number and size are copied when the
	 * task is created, so later changes to the activity fields do not affect a running request.
	 */
	public class load_data extends AsyncTask<Void, Void, String> {
		int loading_size,loading_position;
		public load_data(int loading_position,int loading_size) {
			this.loading_size = loading_size;
			this.loading_position = loading_position;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Blocks scroll-triggered paging and a new search until this page has been handled.
			is_list_load = false;
			img_search.setEnabled(false);
			Log.e("loading ", "" + loading_position);
		}
		@Override
		protected String doInBackground(Void... params) {
			try {return GeneralWSCall.get_product(loading_size, loading_position, search_text, "", 1,"false");} catch (Exception e) {Log.e("error do in background", e.toString());return "a";}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// The footer is removed and the search enabled whatever the outcome.
				img_search.setEnabled(true);
				list.removeFooterView(footer);
				Log.e("result", " " + result.toString());
				if (!result.equalsIgnoreCase("a")) {
					JSONObject json = new JSONObject(result);
					if (json.getString(getResources().getString(R.string.var_replycode)).equalsIgnoreCase("1")) {
						Log.e("in fi condtion", "done");
						set_list(json.getJSONArray(getResources().getString(R.string.var_data)));
						// A full page means more may follow: with loading_size 20, a reply of 20
						// rows re-enables paging, while a reply of 13 leaves is_list_load false
						// and paging stops.
						if (json.getJSONArray(getResources().getString(R.string.var_data)).length() == loading_size) {
							is_list_load = true;
						}
					} else {
						universal_thread.create_file(admin_association_customer_machine.this,"Issue in Associate machine search filter,  search_text = "+search_text +" Time = "+DateFormat.getDateTimeInstance().format(new Date()) + ", result = "+result);
						is_list_load = false;
					}

					// The keyboard is hidden after any parsed reply, so the results are not
					// covered.
					View view = getCurrentFocus();
					if (view != null) {
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
					}
				} else {
					universal_thread.create_file(admin_association_customer_machine.this,"Issue in Associate machine search filter,  search_text = "+search_text +" Time = "+DateFormat.getDateTimeInstance().format(new Date()) + ", result = "+result);
				}
			} catch (Exception e) {universal_thread.create_file(admin_association_customer_machine.this,"Issue in Associate machine search filter,  search_text = "+search_text +" Time = "+DateFormat.getDateTimeInstance().format(new Date()) + ", result = "+result + " Error ="+ e.toString());}
		}
	}

	/**
	 * Removes only the first entry whose id matches, ignoring case; an id that is not present
	 * leaves the list unchanged.
	 */
	private void remove_from_savelist(String id){
		for(int i=0;i<selected_list.size();i++){
			if(selected_list.get(i).getId().equalsIgnoreCase(id)){
				selected_list.remove(i);
				break;
			}
		}
	}

	/**
	 * Linear scan comparing ids without regard to case; set_list and onResume use it to decide
	 * each row's tick.
	 */
	private Boolean is_selection(String id){
		for(int i=0;i<selected_list.size();i++){
			if(selected_list.get(i).getId().equalsIgnoreCase(id)){
				return true;
			}
		}
		return false;
	}

	private void set_text(){
		Intent i = getIntent();
		txt_name.setText(i.getStringExtra("name"));
		txt_number.setText(i.getStringExtra("number"));
		user_id = i.getStringExtra("id");
	}

	/**
	 * Returns false only for the footer row: with one footer and 20 results, position 20 is the
	 * footer and the tap is ignored; with no footer every position counts.
	 */
	public  boolean is_valid_click(int pos){
		if(list.getFooterViewsCount() != 1 || pos != array_data.size()){
			return  true;
		}
		return false;
	}

	/**
	 * Builds one product per JSON object from ProductId, ProductName and ProductCode, marked "1"
	 * if already in selected_list so ticks survive a new search; if a row fails to parse, the rows
	 * added before it stay and the rest are skipped.
	 */
	private void set_list(JSONArray jary){
		try{
			for(int i=0;i<jary.length();i++){
				JSONObject jobj = jary.getJSONObject(i);
				String selected = "0";
				if(is_selection(jobj.getString("ProductId"))){
					selected = "1";
				}
				product_data p_data = new product_data(jobj.getString("ProductId"),jobj.getString("ProductName"),jobj.getString("ProductCode"),selected);
				array_data.add(p_data);
			}
			adptor.notifyDataSetChanged();
		}catch(Exception e){
			Log.e("product list errror", e.toString()+"");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		for(int i=0;i<array_data.size();i++){
			if(is_selection(array_data.get(i).getId())){array_data.get(i).setSelected("1");}else{array_data.get(i).setSelected("0");}
		}adptor.notifyDataSetChanged();
	}
}
