/*
 * Drives the splash, login and home screens against the test web service and checks where each
 * screen routes next. One helper opens the splash, waits for it to finish and reads the intent it
 * started. Another types a number into the login box once the button shows, then taps the button.
 * The tests then read the session from share_prefrence and the users table on the server.
 */
package com.torvavia.avsolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import in.sam.admin.admin_homepage;
import in.sam.customer.customer_homepage;
import in.sam.extra.share_prefrence;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Start, login and logout, through the real screens against the stand-in. */
public class StartLoginTest extends AppTestBase {

    private Intent routeFromSplash() {
        splashscreen splash = open(splashscreen.class);
        waitFor(() -> splash.isFinishing());
        return next(splash);
    }

    @Test
    public void freshInstallRegistersForPushThenRoutesToLogin() {
        Intent route = routeFromSplash();
        assertEquals(loginscreen.class.getName(), route.getComponent().getClassName());
        // A device id other than the default a means the push registration succeeded and was
        // stored.
        assertFalse(new share_prefrence(context).GET_DEVICE_ID().equals("a"));
    }

    @Test
    public void aFailedPushRegistrationStillRoutesToLoginAndShowsTheButton() {
        // With no active network, the push registration fails, so the device id must stay at a.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(loginscreen.class.getName(), routeFromSplash().getComponent().getClassName());
        loginscreen login = open(loginscreen.class);
        // After the failure the button still appears and the progress bar is hidden, so the user
        // can still log in.
        waitFor(() -> login.findViewById(R.id.btn_login).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, login.findViewById(R.id.progressBar).getVisibility());
        assertEquals("a", new share_prefrence(context).GET_DEVICE_ID());
    }

    @Test
    public void storedSessionRoutesByUserType() {
        // The arguments are the user id, user type and customer id, as the login test reads them
        // back. Type 2 routes to the customer home and type 1 routes to the admin home.
        loginAs("11", "2", "1");
        assertEquals(customer_homepage.class.getName(), routeFromSplash().getComponent().getClassName());
        loginAs("2", "1", "0");
        assertEquals(admin_homepage.class.getName(), routeFromSplash().getComponent().getClassName());
    }

    private loginscreen typeNumber(String number) {
        loginscreen login = open(loginscreen.class);
        Button button = login.findViewById(R.id.btn_login);
        // Waits until the button is visible before typing and tapping.
        waitFor(() -> button.getVisibility() == View.VISIBLE);
        ((EditText) login.findViewById(R.id.edt_email)).setText(number);
        tap(button);
        return login;
    }

    @Test
    public void loginStoresTheSessionAndDeviceIdAndOpensTheHome() {
        loginscreen login = typeNumber("5550000011");
        waitFor(login::isFinishing);
        assertEquals(customer_homepage.class.getName(), next(login).getComponent().getClassName());
        share_prefrence prefs = new share_prefrence(context);
        assertEquals("11", prefs.GET_USER_ID());
        assertEquals("2", prefs.GET_USER_TYPE());
        assertEquals("1", prefs.GET_CUSTOMER_ID());
        // The user row with id 11 must hold the same device id as the phone, which shows that the
        // login sent it.
        Map<String, String> user = SERVER.rows("users").stream().filter(u -> u.get("UserId").equals("11")).findFirst().get();
        assertEquals(prefs.GET_DEVICE_ID(), user.get("DeviceId"));
    }

    @Test
    public void aNumberThatIsNotTenCharactersIsRefusedWithoutACall() {
        // The number has nine digits instead of ten. The box shows an error, no toast appears, and
        // no user row gains a device id, so no login call went out.
        loginscreen login = typeNumber("555000001");
        assertNotNull(((EditText) login.findViewById(R.id.edt_email)).getError());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(SERVER.rows("users").stream().allMatch(u -> u.get("DeviceId").isEmpty()));
    }

    @Test
    public void anUnknownNumberShowsInvalidLogin() {
        loginscreen login = typeNumber("5559999999");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(login.getString(R.string.invalide_login), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void logoutFromEitherHomeClearsTheSession() {
        loginAs("1", "0", "0");
        admin_homepage admin = open(admin_homepage.class);
        tap(admin.findViewById(R.id.btn_logout));
        // a is the cleared user id, and both homes route back to the login screen.
        assertEquals("a", new share_prefrence(context).GET_USER_ID());
        assertEquals(loginscreen.class.getName(), next(admin).getComponent().getClassName());

        loginAs("11", "2", "1");
        customer_homepage customer = open(customer_homepage.class);
        tap(customer.findViewById(R.id.txt_logout));
        assertEquals("a", new share_prefrence(context).GET_USER_ID());
        assertEquals(loginscreen.class.getName(), next(customer).getComponent().getClassName());
    }
}
