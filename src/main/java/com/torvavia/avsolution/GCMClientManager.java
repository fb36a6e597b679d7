package com.torvavia.avsolution;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * Registers this install for push messages and hands the registration id to the caller. An id
 * that was registered before is handed back without a new registration.
 */
public class GCMClientManager {

	private static final String PREFS_NAME = "gcm";
	private static final String PROPERTY_REG_ID = "registration_id";

	public static abstract class RegistrationCompletedHandler {
		public abstract void onSuccess(String registrationId, boolean isNewRegistration);

		public void onFailure(String ex) {
			Log.e("GCM registration", "" + ex);
		}
	}

	private final Activity activity;
	private final String senderId;

	public GCMClientManager(Activity activity, String senderId) {
		this.activity = activity;
		this.senderId = senderId;
	}

	private SharedPreferences store() {
		return activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Answers on the main thread; a new registration runs in the background first.
	 */
	public void registerIfNeeded(final RegistrationCompletedHandler handler) {
		String stored = store().getString(PROPERTY_REG_ID, "");
		if (!stored.isEmpty()) {
			handler.onSuccess(stored, false);
			return;
		}
		new AsyncTask<Void, Void, String>() {
			String error;

			@Override
			protected String doInBackground(Void... params) {
				try {
					return GoogleCloudMessaging.getInstance(activity).register(senderId);
				} catch (Exception e) {
					error = e.toString();
					return null;
				}
			}

			@Override
			protected void onPostExecute(String registrationId) {
				if (registrationId == null) {
					handler.onFailure(error);
				} else {
					store().edit().putString(PROPERTY_REG_ID, registrationId).apply();
					handler.onSuccess(registrationId, true);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
