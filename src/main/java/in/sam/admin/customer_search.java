/*
 * Searches customers by a field picked in the dropdown and shows the matches in a paged list, with
 * name suggestions while the user types. A search click clears the list, saves the field and the
 * lower-cased text, and starts load_data for page 1. Scrolling to the end starts the next page
 * while is_list_load is true, and each finished page is appended to the static client_data. Typing
 * or changing the dropdown starts search_username, which first shows names from the local
 * DataBase, then fetches matching names from the web service, stores them and refreshes the
 * suggestions. is_typing keeps text written by the code itself from starting lookups.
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

public class customer_search extends Activity {

    /**
     * Set to this instance in onCreate; being static, it can be reached without a reference to the
     * activity.
     */
    public static Activity acitivity;
    /**
     * Lower-cased text of the last search click; load_data reads it for every page, so editing the
     * field afterwards does not change later pages.
     */
    public static String search_text;
    ProgressDialog progressDialog;
    /**
     * Results of the current search; cleared on each search click and appended to by each
     * load_data page, so rows accumulate across pages.
     */
    public static ArrayList<client_profile> client_data;
    ArrayAdapter<String> name_adptor;
    List<String> name_arraylist;
    ListView list, list_name;
    Spinner dropdown;
    adptor_admin_search_customer adptor;
    View footer;
    EditText edt_name;
    /**
     * is_list_load is true only after a full page arrived, which allows one more page request.
     * is_typing is false until the end of onCreate and while a suggestion is written into the
     * field, so neither starts a lookup.
     */
    Boolean is_list_load, is_typing;
    ImageView img_search, img_head;
    /**
     * loading_size is the page size (20); loading_position is the 1-based page number sent to the
     * web service.
     */
    int loading_size, loading_position;
    TextView txt_head_title;
    /**
     * Field the suggestion lookups use: the dropdown label lower-cased with "customer " removed,
     * so a label "Customer City" becomes "city". It starts as "name".
     */
    public static String seleted_area;
    /**
     * Copy of seleted_area taken at search click, so paging keeps the field of that search even if
     * the dropdown changes later.
     */
    String search_area;
    DataBase database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_search);
        database = new DataBase(this);
        seleted_area = "name";
        name_arraylist = new ArrayList<String>();
        name_adptor = new ArrayAdapter<String>(customer_search.this, android.R.layout.simple_list_item_1, name_arraylist);

        txt_head_title = (TextView) findViewById(R.id.txt_head_title);
        txt_head_title.setText(getResources().getString(R.string.search_customer));
        loading_size = 20;
        loading_position = 1;
        is_list_load = false;
        acitivity = this;
        is_typing = false;

        dropdown = (Spinner) findViewById(R.id.spinner);
        edt_name = (EditText) findViewById(R.id.edt_name);
        edt_name.setHint(getResources().getString(R.string.name_hear));
        img_search = (ImageView) findViewById(R.id.img_search);

        client_data = new ArrayList<client_profile>();
        adptor = new adptor_admin_search_customer(customer_search.this, client_data);
        // Loading row shown under the list; added on search click and removed when a page
        // finishes.
        footer = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listview_loading_progress, null, false);

        list = (ListView) findViewById(R.id.list);
        list_name = (ListView) findViewById(R.id.list_item);
        list_name.setAdapter(name_adptor);
        list.setAdapter(adptor);
        img_head = (ImageView) findViewById(R.id.img_icon);
        // The header icon closes customer_page as well as this screen.
        img_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    // Any exception from finishing customer_page is ignored so that this screen
                    // still closes.
                    customer_page.acitivity.finish();
                } catch (Exception e) {
                }
                finish();
            }
        });

        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {

            }

            @Override
            public void onScroll(AbsListView arg0, int first_item, int number_item, int total_items) {
                // Load the next page once the last row becomes visible
                int lastRow = first_item + number_item;
                // Example: first visible row 10, 5 rows visible, 15 in total gives 15 == 15, so
                // the end is reached. While the footer is shown it counts in total_items.
                if (lastRow == total_items) {
                    if (is_list_load) {
                        // Cleared before the request so that repeated onScroll calls, while the
                        // bottom stays visible, start no second load; load_data sets it true again
                        // only after a full page.
                        is_list_load = false;
                        loading_position = loading_position + 1;
                        // The area and the static search_text are the ones saved at search time, so
                        // later pages use the field and the typed text of the last search.
                        universal_thread.executeAsyncTask(new load_data(loading_position, loading_size, search_area), null);
                    }
                }
            }
        });
        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text starts no search and leaves the current results as they are.
                if (edt_name.getText().toString().length() > 0) {
                    client_data.clear();
                    // The adapter is set again after adding the footer so the footer shows; older
                    // Android versions only take footers added before setAdapter.
                    list.addFooterView(footer);
                    list.setAdapter(adptor);
                    seleted_area = dropdown.getSelectedItem().toString().toLowerCase().replace("customer ", "");
                    search_area = seleted_area;
                    search_text = edt_name.getText().toString().toLowerCase();
                    // Back to page 1; with client_data cleared above, the first page replaces the
                    // old results.
                    loading_position = 1;
                    // Hides the suggestion list so it does not cover the results.
                    list_name.setVisibility(View.GONE);
                    universal_thread.executeAsyncTask(new load_data(loading_position, loading_size, search_area), null);
                } else {
                    edt_name.setError("Please insert valid name");
                    edt_name.requestFocus();
                    Toast.makeText(customer_search.this, "Please insert valid name", Toast.LENGTH_SHORT).show();
                }
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View image_view, int position, long id) {
                // While the footer is shown it is the row at position client_data.size(), e.g.
                // position 20 after 20 customers, and tapping it does nothing.
                if (list.getFooterViewsCount() == 1) {
                    if (position != client_data.size()) {
                        Intent intent = new Intent(getBaseContext(), client_profile_view.class);
                        intent.putExtra("position", position);
                        // Only the row position is passed to client_profile_view.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(getBaseContext(), client_profile_view.class);
                    intent.putExtra("position", position);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });

        list_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View image_view, int position, long id) {
                // Turned off so that setText does not start a new lookup for the chosen name;
                // turned on again once the field is set.
                is_typing = false;
                edt_name.setText(name_arraylist.get(position));
                // Puts the cursor after the inserted name.
                edt_name.setSelection(edt_name.getText().toString().length());
                list_name.setVisibility(View.GONE);
                is_typing = true;
            }
        });
        edt_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit starts a lookup for the whole current text; clearing the field hides
                // the suggestions instead.
                if (is_typing) {
                    if (edt_name.getText().toString().length() != 0) {
                        // Uses seleted_area, the field of the last dropdown change, not
                        // search_area.
                        universal_thread.executeAsyncTask(new search_username(s.toString(), seleted_area), null);
                    } else {
                        list_name.setVisibility(View.GONE);
                    }
                }
            }
        });
        dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View v, int arg2, long arg3) {
                // Changing the field re-runs the suggestion lookup for the text already typed;
                // with empty text only the selection changes.
                if (edt_name.getText().toString().length() != 0) {
                    seleted_area = dropdown.getSelectedItem().toString().toLowerCase().replace("customer ", "");
                    universal_thread.executeAsyncTask(new search_username(edt_name.getText().toString(), seleted_area), null);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });
        is_typing = true;
    }

    /**
     * Reads the local DataBase on the calling thread, replaces the suggestion items with the names
     * it returns for the text and field, and makes the list visible. "customer " is removed again
     * so callers may pass the raw lower-cased label.
     */
    private void show_search_name(String search, String area) {
        list_name.setVisibility(View.VISIBLE);
        name_arraylist.clear();
        database.open_database();
        name_arraylist.addAll(database.get_search_name(search, area.replace("customer ", "")));
        database.close();
        name_adptor.notifyDataSetChanged();
    }

    /**
     * Fetches one page of customers for search_text in the given field and appends them to
     * client_data.
     */
    public class load_data extends AsyncTask<Void, Void, String> {
        int loading_size, loading_position;
        String area;

        public load_data(int loading_position, int loading_size, String area) {
            this.loading_size = loading_size;
            this.loading_position = loading_position;
            this.area = area;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Paging is blocked and the search button disabled while a page is on its way, so no
            // second search overlaps it.
            is_list_load = false;
            img_search.setEnabled(false);
            Log.e("loading ", "" + loading_position);
        }

        @Override
        protected String doInBackground(Void... params) {
            String msg = "a";
            try {
                // Sends page size, page number, text, field, 2 and "false"; search_username uses
                // "true" with a fixed page 1 of 20.
                msg = GeneralWSCall.get_product(loading_size, loading_position, search_text, area, 2, "false");
            } catch (Exception e) {
                Log.e("error do in background", e.toString());
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                img_search.setEnabled(true);
                // Scroll-started pages never add the footer, so only the first page of a search
                // shows it.
                list.removeFooterView(footer);
                // "a" means the call threw or gave nothing; it is only written to the issue file.
                if (!result.equalsIgnoreCase("a")) {
                    JSONObject jsonObj = new JSONObject(result);
                    String msg_code = jsonObj.getString(getResources().getString(R.string.var_replycode));
                    // Reply code "1" is success; any other code is written to the issue file and
                    // paging stops.
                    if (msg_code.equalsIgnoreCase("1")) {
                        Type listType = new TypeToken<ArrayList<client_profile>>() {
                        }.getType();
                        ArrayList<client_profile> arraylist = new GsonBuilder().create().fromJson("" + jsonObj.getJSONArray(getResources().getString(R.string.var_data)), listType);
                        client_data.addAll(arraylist);
                        // A short page means there is nothing more to load
                        if (jsonObj.getJSONArray(getResources().getString(R.string.var_data)).length() < loading_size) {
                            is_list_load = false;
                        } else {
                            // Example with loading_size 20: 20 rows allow a further page, 7 rows
                            // end paging.
                            is_list_load = true;
                        }
                        adptor.notifyDataSetChanged();
                        // Hides the soft keyboard once results arrive so the list is not covered.
                        View view = getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    } else {
                        universal_thread.create_file(customer_search.this, "Issue in Customer search,  search_text = "+ search_text+" area=  "+area+" Time = " + DateFormat.getDateTimeInstance().format(new Date()) + ", result = " + result);
                        is_list_load = false;
                    }
                } else {
                    universal_thread.create_file(customer_search.this, "Issue in Customer search,  search_text = "+ search_text+" area=  "+area+" Time = " + DateFormat.getDateTimeInstance().format(new Date()) + ", result = " + result);
                }
            } catch (Exception e) {
                // Covers bad JSON or missing keys; is_list_load stays false from onPreExecute, so
                // paging stops.
                universal_thread.create_file(customer_search.this, "Issue in Customer search,  search_text = "+ search_text+" area=  "+area+" Time = " + DateFormat.getDateTimeInstance().format(new Date()) + ", result = " + result +" Error ="+e.toString());
                Log.e("error", e.toString());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows from the static client_data, whose contents other code can change while
        // this screen is away.
        adptor.notifyDataSetChanged();
    }

    /**
     * Two-step suggestion lookup: local names at once, then names from the web service stored
     * locally and shown again.
     */
    public class search_username extends AsyncTask<Void, Void, String> {
        String name, area;

        public search_username(String name, String area) {
            this.name = name;
            this.area = area;
            // Runs on the thread that creates the task, so cached names appear before the network
            // reply; it takes the field from the dropdown's current selection rather than from
            // area.
            show_search_name(name, dropdown.getSelectedItem().toString().toLowerCase().replace("customer ", ""));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            String msg = "a";
            try {
                // Always asks for page 1 of 20 names, with "true" where load_data passes "false".
                msg = GeneralWSCall.get_product(20, 1, name, area, 2, "true");
            } catch (Exception e) {
                Log.e("error do in background", e.toString());
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (!result.equalsIgnoreCase("a")) {
                    JSONObject jsonObj = new JSONObject(result);
                    String msg_code = jsonObj.getString(getResources().getString(R.string.var_replycode));
                    if (msg_code.equalsIgnoreCase("1")) {
                        Type listType = new TypeToken<ArrayList<filter_customer>>() {
                        }.getType();
                        ArrayList<filter_customer> arraylist = new GsonBuilder().create().fromJson("" + jsonObj.getJSONArray(getResources().getString(R.string.var_data)), listType);
                        database.open_database();
                        // Each returned name is stored with the field it was found under, so later
                        // local lookups for that field include it.
                        for (int j = 0; j < arraylist.size(); j++) {
                            database.insertname(arraylist.get(j).getCustomername(), area);
                        }
                        database.close();
                        // Only refresh suggestions if the text has not changed meanwhile
                        if (name.equalsIgnoreCase(edt_name.getText().toString())) {
                            show_search_name(name, dropdown.getSelectedItem().toString().toLowerCase().replace("customer ", ""));
                        }
                    } else {
                        universal_thread.create_file(customer_search.this, "Issue in Customer filter search,  search_text = "+ search_text+" area=  "+area+" Time = " + DateFormat.getDateTimeInstance().format(new Date()) + ", result = " + result);
                        // On a failing reply code the cached names for this field are still shown.
                        show_search_name(name, area);
                    }
                } else {
                    universal_thread.create_file(customer_search.this, "Issue in Customer filter search,  search_text = "+ search_text+" area=  "+area+" Time = " + DateFormat.getDateTimeInstance().format(new Date()) + ", result = " + result);
                }

            } catch (Exception e) {
                universal_thread.create_file(customer_search.this, "Error in Customer filter search,  search_text = "+ search_text+" area=  "+area+" Time = " + DateFormat.getDateTimeInstance().format(new Date()) + ", result = " + result +" Error ="+e.toString());
            }
        }
    }
}
