/*
 * Plots clusters of map locations from a web service, either around the device's own position or
 * for an area name the user types. A GoogleApiClient is built in onCreate, connected in onResume
 * and disconnected in onPause. The first location fix adds a marker for the user, and, only once
 * per activity instance, starts a current_location task with counter 1 to search by coordinates.
 * The search button clears the map and runs the same task with counter 2 to search by area text,
 * and show_result turns each returned lat/lng into a marker. Typing in the area field runs
 * search_username, which first shows names cached in the local database and then stores names
 * fetched from the server.
 */
package in.sam.admin;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.torvavia.avsolution.GeneralWSCall;
import com.torvavia.avsolution.R;

import in.sam.arraydata.filter_customer;
import in.sam.extra.DataBase;
import in.sam.extra.share_prefrence;
import in.sam.extra.universal_thread;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class admin_clustor extends FragmentActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, com.google.android.gms.location.LocationListener {

    private GoogleMap mMap; // Might be null if Google Play services APK is not available.
    private LocationRequest mLocationRequest;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Static reference to this activity, assigned in onCreate after the search listener is set.
     */
    public static Activity acitivity;
    share_prefrence prefs;
    DataBase database;
    ListView list_name;
    List<String> name_arraylist;
    ArrayAdapter<String> name_adptor;
    EditText edt_name;
    ImageView img_search;
    /**
     * Zoom used when centring on the device's own position; show_result uses a fixed 13 instead.
     */
    float zoomLevel = 16.0f;
    public static final String TAG = admin_clustor.class.getSimpleName();
    /**
     * Request code passed to startResolutionForResult when Play services can resolve a connection
     * error.
     */
    private final static int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
    LinearLayout layout_top;
    Location current_location;
    ImageView img_head;
    TextView txt_head_title;
    /**
     * Shared by every current_location task: onPreExecute only creates it while it is null, and
     * onPostExecute dismisses it and sets it back to null, so overlapping tasks show a single
     * dialog.
     */
    ProgressDialog progressDialog;
    /**
     * is_loaded lets the coordinate search start only once; is_typing turns the TextWatcher off
     * while the field is changed by code rather than by the user.
     */
    Boolean is_loaded, is_typing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_clustor);
        prefs = new share_prefrence(this);
        database = new DataBase(this);

        edt_name = (EditText) findViewById(R.id.edt_name);
        img_search = (ImageView) findViewById(R.id.img_search);
        txt_head_title = (TextView) findViewById(R.id.txt_head_title);
        txt_head_title.setText(getResources().getString(R.string.client_cluster));

        is_loaded = false;
        current_location = null;
        mGoogleApiClient = null;
        is_typing = false;

        layout_top = (LinearLayout) findViewById(R.id.top_layout);


        name_arraylist = new ArrayList<>();
        name_adptor = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, name_arraylist);
        list_name = (ListView) findViewById(R.id.list_item);
        list_name.setAdapter(name_adptor);


        //=== set up map to upload on activity //
        setUpMapIfNeeded();


        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty field gets an inline error and focus instead of a request.
                if (edt_name.getText().toString().length() == 0) {
                    edt_name.setError("Please enter correct area");
                    edt_name.requestFocus();
                } else {
                    // Clears earlier markers, including the user's own marker, so only the area
                    // results stay on the map.
                    mMap.clear();
                    universal_thread.executeAsyncTask(new current_location("", "", edt_name.getText().toString(), 2), (Void) null);
                }

            }
        });


        acitivity = this;

        img_head = (ImageView) findViewById(R.id.img_icon);
        img_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The client is only built here; the first connect() happens in onResume, which always
        // follows onCreate.
        mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(LocationServices.API)
                .build();

        // High-accuracy updates every 10 s, delivered no faster than every 1 s; they are only
        // requested when onConnected finds no last known location.
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10 * 1000)        // 10 seconds, in milliseconds
                .setFastestInterval(1 * 1000);

        // The top layout is hidden when the stored user type equals "2" and shown for any other
        // value.
        if (prefs.GET_USER_TYPE().equalsIgnoreCase("2")) {
            layout_top.setVisibility(View.GONE);
        } else {
            layout_top.setVisibility(View.VISIBLE);
        }

        edt_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // With is_typing false, which happens while a suggestion is copied into the field,
                // no search starts; an empty field just hides the suggestion list.
                if (is_typing) {
                    if (edt_name.getText().toString().length() != 0) {
                        // The search_username constructor already fills the list from the local
                        // database before the network call runs.
                        universal_thread.executeAsyncTask(new search_username(editable.toString(), "area"), (Void) null);
                    } else {
                        list_name.setVisibility(View.GONE);
                    }
                }
            }
        });

        list_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The watcher is switched off while setText runs, so picking a suggestion does not
                // start another search; the cursor is then moved to the end of the text.
                is_typing = false;
                edt_name.setText(name_arraylist.get(i));
                edt_name.setSelection(edt_name.getText().toString().length());
                list_name.setVisibility(View.GONE);
                is_typing = true;
            }
        });

        // The watcher only becomes active after setup, so nothing done in onCreate can start a
        // search.
        is_typing = true;


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Retries getting the map here in case it was not available during onCreate.
        setUpMapIfNeeded();
        if (mGoogleApiClient != null)
            mGoogleApiClient.connect();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Updates are removed before disconnect, and only while connected, because
        // FusedLocationApi calls need a connected client.
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
                mGoogleApiClient.disconnect();
            }
        }

    }

    /**
     * Sets up the map if it is possible to do so (i.e., the Google Play services APK is correctly
     * installed) and the map has not already been instantiated.. This will ensure that we only ever
     * call {@link #setUpMap()} once when {@link #mMap} is not null.
     * <p/>
     * It is called from {@link #onResume()} as well, so that the map can still be obtained if it
     * was not available before.
     */
    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {
            // Try to obtain the map from the SupportMapFragment.
            mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mvRouteInfoMap)).getMap();
            // Check if we were successful in getting the map.
            if (mMap != null) {
                // The map has no markers initially.
                setUpMap();
            }
        }
    }

    /**
     * This is where we can now add markers, lines, add listeners or move the camera.
     * <p/>
     * This should only be called once and when we are sure that {@link #mMap} is not null.
     */
    private void setUpMap() {
    }

    /**
     * Does nothing when result is the "a" failure marker or the reply code is not "1". Otherwise
     * it adds one marker per element of the data array and moves the camera to the last element at
     * zoom 13; with three elements, three markers appear and the camera centres on the third. A
     * bad lat/lng in any element stops the loop, and the exception is swallowed silently.
     */
    private void show_result(String result) {
        try {
            if (!result.equalsIgnoreCase("a")) {
                JSONObject json = new JSONObject(result);
                if (json.getString(getResources().getString(R.string.var_replycode)).equalsIgnoreCase("1")) {
                    JSONArray jary = json.getJSONArray(getResources().getString(R.string.var_data));
                    for (int i = 0; i < jary.length(); i++) {
                        JSONObject obj = jary.getJSONObject(i);
                        mMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(obj.getString(getResources().getString(R.string.var_lat))), Double.parseDouble(obj.getString(getResources().getString(R.string.var_lng))))));
                    }

                    if (jary.length() > 0) {
                        JSONObject obj = jary.getJSONObject(jary.length() - 1);
                        LatLng lat = new LatLng(Double.parseDouble(obj.getString(getResources().getString(R.string.var_lat))), Double.parseDouble(obj.getString(getResources().getString(R.string.var_lng))));
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(lat, 13));
                    }
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Each call adds a new marker titled with the stored user name and recentres the camera at
     * zoomLevel, so repeated updates leave one marker per fix. Only the first call starts the
     * coordinate search.
     */
    private void handleNewLocation(Location location) {
        Log.e("location found", "" + location.getLatitude());
        current_location = location;
        Log.d("log", location.toString());

        double currentLatitude = location.getLatitude();
        double currentLongitude = location.getLongitude();

        LatLng latLng = new LatLng(currentLatitude, currentLongitude);

        MarkerOptions options = new MarkerOptions().position(latLng).title(prefs.GET_USER_NAME());

        mMap.addMarker(options);


        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel));

        if (location != null && !is_loaded) {
            // The coordinates are passed as strings, built by concatenating each double with "".
            universal_thread.executeAsyncTask(new current_location(location.getLatitude() + "", location.getLongitude() + "", "", 1), (Void) null);
            is_loaded = true;
        }

    }

    @Override
    public void onConnected(Bundle bundle) {

        // Only continues if fine or coarse location permission is already granted; otherwise it
        // returns and no location is ever handled.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            // With no cached location, updates are requested, and each one arrives in
            // onLocationChanged.
            if (location == null) {
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            } else {
                //If everything went fine lets get latitude and longitude
                handleNewLocation(location);
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override

    public void onConnectionFailed(ConnectionResult connectionResult) {
       /*
        * Google Play services can resolve some errors it detects.
        * If the error has a resolution, try sending an Intent to
        * start a Google Play services activity that can resolve
        * error.
        */
        if (connectionResult.hasResolution()) {
            // Opens the Play services resolution screen; a failure to send its intent is only
            // printed.
            try {

                // Start an Activity that tries to resolve the error
                connectionResult.startResolutionForResult(this, CONNECTION_FAILURE_RESOLUTION_REQUEST);
               /*
                * Thrown if Google Play services canceled the original
                * PendingIntent
                */
            } catch (IntentSender.SendIntentException e) {
                // Log the error
                e.printStackTrace();
            }
        } else {
            // Errors with no resolution are only logged, so no location is obtained and no
            // coordinate search starts.
            Log.i(TAG, "Location services connection failed with code " + connectionResult.getErrorCode());
        }
    }

    @Override
    public void onLocationChanged(Location location) {

        // Updates keep arriving about every 10 s until onPause removes them, and each one adds
        // another marker.
        handleNewLocation(location);
    }

    /**
     * Runs on the calling thread, which is the UI thread in both callers. It strips "customer "
     * from the area before querying, so "customer area" and "area" search the same cached names.
     * It then replaces the list contents and shows the list.
     */
    private void show_search_name(String name, String area) {
        list_name.setVisibility(View.VISIBLE);
        name_arraylist.clear();
        database.open_database();
        name_arraylist.addAll(database.get_search_name(name, area.replace("customer ", "")));
        database.close();
        name_adptor.notifyDataSetChanged();
    }


    /**
     * Performs the map search in the background: counter 1 searches by lat/lng, and any other
     * value searches by area text.
     */
    public class current_location extends AsyncTask<Void, Void, String> {

        String lat, lng, area;
        int counter;

        current_location(String lat, String lng, String area, int counter) {
            this.lat = lat;
            this.lng = lng;
            this.area = area;
            this.counter = counter;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only one dialog is shown, even if another task has already opened it.
            if (progressDialog == null)
                progressDialog = ProgressDialog.show(admin_clustor.this, getString(R.string.app_name), getString(R.string.Loading), true);
        }

        @Override
        protected String doInBackground(Void... voids) {
            String result = "";

            try {
                if (counter == 1)
                    result = GeneralWSCall.search_with_location("5", lat, lng);
                else
                    result = GeneralWSCall.search_with_area(area);
            } catch (Exception e) {
                Log.e("error do in background", e.toString());
                // "a" is the failure marker that onPostExecute and show_result check for.
                result = "a";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // The dialog is closed before the result is examined, so it closes on success and
                // on failure.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // The reply code is checked here, and show_result parses the same string again to
                // draw markers.
                if (!result.equalsIgnoreCase("a")) {
                    JSONObject json = new JSONObject(result);
                    if (json.getString(getResources().getString(R.string.var_replycode)).equalsIgnoreCase("1")) {
                        Log.e("in fi condtion", "done");
                        show_result(result);
                    } else {
                        // A reply code other than "1", a network failure and a parse error are
                        // each logged with a timestamp through universal_thread.create_file; the
                        // map stays unchanged.
                        universal_thread.create_file(admin_clustor.this, "Issue in Product list load, Time = " + DateFormat.getDateTimeInstance().format(new Date()) + " result = " + result);
                    }
                } else {
                    universal_thread.create_file(admin_clustor.this, "Issue in Product list load,  Time = " + DateFormat.getDateTimeInstance().format(new Date()) + "{result = " + result);
                }
            } catch (Exception e) {
                universal_thread.create_file(admin_clustor.this, "Error in Product list load, Time = " + DateFormat.getDateTimeInstance().format(new Date()) + " result = " + result + " Error =" + e.toString());
                Log.e("error", e.toString());
            }
        }
    }


    /**
     * Gets name suggestions: cached names are shown at once, then server results are stored in the
     * database under the given area and the list is refreshed.
     */
    public class search_username extends AsyncTask<Void, Void, String> {

        String name, area;

        public search_username(String name, String area) {
            this.name = name;
            this.area = area;
            // Because the constructor runs on the UI thread, local matches appear before the
            // network call starts.
            show_search_name(name, area);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            String result = "";
            try {
                result = GeneralWSCall.get_product(20, 1, name, area, 2, "true");
            } catch (Exception e) {
                Log.e("error do in background", e.toString());
                result = "a";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (!result.equalsIgnoreCase("a")) {
                    JSONObject json = new JSONObject(result);
                    if (json.getString(getResources().getString(R.string.var_replycode)).equalsIgnoreCase("1")) {
                        // A TypeToken keeps the generic ArrayList<filter_customer> type so Gson
                        // can deserialize the data array into it.
                        Type listType = new TypeToken<ArrayList<filter_customer>>() {
                        }.getType();
                        ArrayList<filter_customer> data = new GsonBuilder().create().fromJson("" + json.getJSONArray(getResources().getString(R.string.var_data)), listType);
                        database.open_database();
                        // Each customer name is stored with the area tag, and show_search_name
                        // later queries by that tag.
                        for (int i = 0; i < data.size(); i++) {
                            database.insertname(data.get(i).getCustomername(), area);
                        }
                        database.close();

                        // The list is only refreshed if the field still holds the text this task
                        // searched for, so a slow reply for older input does not replace newer
                        // suggestions.
                        if (name.equalsIgnoreCase(edt_name.getText().toString())) {
                            show_search_name(name, area);
                        }
                    } else {
                        universal_thread.create_file(admin_clustor.this, "Issue in Customer filter search,  search_text = area=  " + area + " Time = " + DateFormat.getDateTimeInstance().format(new Date()) + ", result = " + result);
                        // On a reply code other than "1", the cached matches are shown again after
                        // the failure is logged.
                        show_search_name(name, area);
                    }
                } else {
                    universal_thread.create_file(admin_clustor.this, "Issue in Customer filter search,  search_text =  area=  " + area + " Time = " + DateFormat.getDateTimeInstance().format(new Date()) + ", result = " + result);
                }
            } catch (Exception e) {
                universal_thread.create_file(admin_clustor.this, "Error in Customer filter search,  search_text = area=  " + area + " Time = " + DateFormat.getDateTimeInstance().format(new Date()) + ", result = " + result + " Error =" + e.toString());
            }
        }
    }

}
