/*
 * Shows the splash layout, makes sure a push registration id is stored, and after a delay of about
 * 1.5 seconds opens the customer home, the admin home or the login screen. The choice depends on
 * the stored user id and user type. When registration is needed, the delay starts only once its
 * callback fires.
 */
package com.torvavia.avsolution;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import in.sam.admin.admin_homepage;
import in.sam.customer.customer_homepage;
import in.sam.extra.share_prefrence;

public class splashscreen extends Activity {
    public Thread mSplashThread;
    share_prefrence prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);
        prefs = new share_prefrence(this);
        GCMClientManager pushClientManager = new GCMClientManager(this, getResources().getString(R.string.gcm_defaultSenderId));
        // With no stored device id, the splash delay starts only after registration answers,
        // whether it succeeds or fails; otherwise it starts at once.
        if (prefs.GET_DEVICE_ID().equalsIgnoreCase("a")) {
            pushClientManager.registerIfNeeded(new GCMClientManager.RegistrationCompletedHandler() {
                @Override
                public void onSuccess(String registrationId, boolean isNewRegistration) {
                    prefs.MOBILE_DEVICE_ID(registrationId);
                    splash();
                }

                @Override
                public void onFailure(String ex) {
                    super.onFailure(ex);
                    splash();
                }
            });
        } else {
            splash();
        }
    }

    /**
     * Each call starts a new thread that waits 1500 ms on its own monitor. An interrupt ends the
     * wait early and still goes on to get_class, which runs on that background thread.
     */
    private void splash() {
        mSplashThread = new Thread() {
            @Override
            public void run() {
                try {
                    synchronized (this) {
                        wait(1500);
                    }
                } catch (InterruptedException ex) {
                }
                get_class();
            }
        };
        mSplashThread.start();
    }

    public void get_class() {
        // A user id other than "a" means a saved login: type "2" opens the customer home and any
        // other type opens the admin home. With no saved id, the login screen opens. Every branch
        // ends in finish.
        if (!prefs.GET_USER_ID().equalsIgnoreCase("a")) {
            if (prefs.GET_USER_TYPE().equalsIgnoreCase("2")) {
                startActivity(new Intent(getBaseContext(), customer_homepage.class));
            } else {
                startActivity(new Intent(getBaseContext(), admin_homepage.class));
            }
        } else {
            startActivity(new Intent(getBaseContext(), loginscreen.class));
        }
        finish();
    }
}
