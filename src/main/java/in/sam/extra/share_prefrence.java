/*
 * Stores login details and a device id as strings in the private "Login" preferences file. Each
 * setter commits synchronously before returning, getters return "a" for a missing key, and logout
 * clears every key, the device id included.
 */
package in.sam.extra;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class share_prefrence {

	SharedPreferences prefencs;
	SharedPreferences.Editor editor;

	public static final String USER_TYPE = "user_type";
	public static final String USER_ID = "user_id";
	public static final String USER_NAME = "username";
	public static final String CUSTOMER_ID = "customerid";
	public static final String DEVICE_ID = "device_id";
	

	public share_prefrence(Context mcontext) {

		// MODE_PRIVATE limits the file to this app.
		prefencs = mcontext.getSharedPreferences("Login",
				Context.MODE_PRIVATE);
	}

	public void MOBILE_DEVICE_ID(final String device_id) {
		editor = prefencs.edit();
		editor.putString(DEVICE_ID, device_id);
		 editor.commit();
	}
	
	public void SET_LOGIN(final String user_id, final String user_name,
			final String user_type, final String customer_id) {

		Log.e("user_id = " + user_id, "customer_id= " + customer_id);

		editor = prefencs.edit();
		editor.putString(USER_TYPE, user_type);
		editor.putString(USER_NAME, user_name);
		editor.putString(USER_ID, user_id);
		editor.putString(CUSTOMER_ID, customer_id);
		editor.commit();
		// Reads user_id back after the commit and logs it; "a" would show that the key is absent.
		Log.e("user_id = ", "" + prefencs.getString(USER_ID, "a"));

	}

	public String GET_DEVICE_ID() {

		return prefencs.getString(DEVICE_ID, "a");

	}
	public String GET_USER_ID() {

		return prefencs.getString(USER_ID, "a");

	}
	public String GET_USER_NAME() {
		return prefencs.getString(USER_NAME, "a");
	}

	public String GET_CUSTOMER_ID() {

		return prefencs.getString(CUSTOMER_ID, "a");

	}
	public String GET_USER_TYPE() {
		return prefencs.getString(USER_TYPE, "a");
	}

	public void logout() {
		editor = prefencs.edit();
		// Clearing removes DEVICE_ID as well, so GET_DEVICE_ID returns "a" until MOBILE_DEVICE_ID
		// runs again.
		editor.clear();
		editor.commit();
	}

}
