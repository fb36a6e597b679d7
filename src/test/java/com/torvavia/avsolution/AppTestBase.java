package com.torvavia.avsolution;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.EditText;

import in.sam.extra.share_prefrence;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.WebServiceStandIn;

/**
 * Starts the web service stand-in once, points the app at it through its address settings, and
 * gives each test a fresh seed and a fresh install.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static WebServiceStandIn SERVER = start();

    private static WebServiceStandIn start() {
        try {
            WebServiceStandIn server = new WebServiceStandIn(0);
            System.setProperty("avsolution.server_url", server.baseUrl() + WebServiceStandIn.SERVICE_PATH);
            System.setProperty("avsolution.image_url", server.baseUrl());
            return server;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the steps while the web service can't be reached, as with a lost connection, then brings it back. */
    protected static void offline(Runnable steps) throws IOException {
        int port = SERVER.port();
        SERVER.stop();
        try {
            steps.run();
        } finally {
            SERVER = new WebServiceStandIn(port);
        }
    }

    protected Context context;

    @Before
    public void freshSeed() {
        SERVER.reset();
        context = RuntimeEnvironment.getApplication();
    }

    /** Stores a session as a login reply would. */
    protected void loginAs(String userId, String userType, String customerId) {
        share_prefrence prefs = new share_prefrence(context);
        prefs.MOBILE_DEVICE_ID("device-1");
        prefs.SET_LOGIN(userId, "user " + userId, userType, customerId);
    }

    /** Runs the main looper until the condition holds, as the screens' replies arrive. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // the frame clock moves on too, so layout passes and delayed posts run
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("condition not met in time");
    }

    private static final Map<Activity, ActivityController<?>> SCREENS = new HashMap<>();

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        SCREENS.put(controller.get(), controller);
        return controller.get();
    }

    /** Puts a screen in the background, as another one opening over it does: its window lays nothing out until it returns. */
    protected static void pause(Activity screen) {
        SCREENS.get(screen).pause().stop();
        WindowManagerGlobal.getInstance().setStoppedState(screen.getActivityToken(), true);
    }

    protected <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(context, screen));
    }

    /** Follows the screen that the activity started last. */
    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Presses a button of the dialog that shows last, as the user answers it. */
    protected static void answerDialog(int button) {
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(button));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fails unless the view is shown on the screen with a size, so that a user can see and tap it. */
    protected static <V extends View> V shown(V view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // a control beyond the edge of a scrolling view is scrolled to first, as the user does
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertTrue(view + " is not shown on the screen", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0
                && view.getGlobalVisibleRect(new Rect()));
        return view;
    }

    /** Taps a button, tile or tab, as the user does. */
    protected static void tap(View view) {
        shown(view).performClick();
    }

    /** The row of a list or grid as the screen shows it. */
    protected static View row(AbsListView list, int position) {
        if (shown(list).getChildAt(position - list.getFirstVisiblePosition()) == null) {
            list.setSelection(position);
        }
        View row = shown(list).getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("row " + position + " is not on the screen", row);
        return shown(row);
    }

    protected static void type(Activity screen, int id, String text) {
        shown((EditText) screen.findViewById(id)).setText(text);
    }

    /** Fills the form's edit boxes edt_NAME with the values, as {NAME, value} pairs. */
    protected static void fill(Activity screen, String[][] fields) {
        for (String[] field : fields) {
            type(screen, screen.getResources().getIdentifier("edt_" + field[0], "id", screen.getPackageName()), field[1]);
        }
    }

    /** Taps a row of a list, as the user picks it. */
    protected static void tapRow(Activity screen, int listId, int position) {
        AbsListView list = screen.findViewById(listId);
        list.performItemClick(row(list, position), position, position);
    }

    /** The ticket numbers that the current tab shows. */
    protected static List<String> shownTickets() {
        List<String> numbers = new ArrayList<>();
        App_Constants.current_loading_list.forEach(ticket -> numbers.add(ticket.getTicketnumber()));
        return numbers;
    }

    /** Opens the in-progress tab and goes back to the open tab before that tab's page arrives, then waits for the page. */
    protected static void backToOpenBeforeTheInProgressPage(Activity screen) {
        View open = shown(screen.findViewById(R.id.btn_open));
        shown(screen.findViewById(R.id.btn_working)).performClick();
        open.performClick();
        waitFor(() -> !App_Constants.ticket_work_data.isEmpty());
    }

    /** A tap on a tile that acts on touch down and touch up. */
    protected static void touch(View view) {
        shown(view).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
