/*
 * Helpers shared by the home-page tests. open writes a one-entry navigation to UserStore and the
 * config city to SHTApp, builds MainActivity and idles until a given text is shown; grantLocation
 * feeds a location and granted permissions, and reset undoes both. text, tap and tapRow find and
 * press views by their visible text. next waits for the next app screen started, and asked and
 * count read the requests recorded by a StandInServer. Call open before the screen helpers and
 * reset in @After, since the state lives in statics.
 */
package com.torvinex.yxz.home;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.MainActivity;
import com.torvinex.yxz.server.StandInServer;
import com.torvinex.yxz.store.UserStore;
import com.torvinex.yxz.testing.Looping;

import de.greenrobot.event.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab as the program opens it: MainActivity after the launcher (SHTApp.isLaucherActivity), with a navigation of the
 * home page alone (config footer_menu_list with one entry c=Home&a=index), so the other parts' tabs stay out of these runs.
 */
final class Home {

    /** Where the stand-in's location (yxz.location) puts the device: in 测试市, while the config's city is 示例市. */
    static final String LOCATION = "31.23,121.47,测试市,人民路附近";

    private Home() {
    }

    /**
     * 周边商家 is the entry waited for by default, shown once the home page has loaded; tests with
     * their own menu pass one of theirs.
     */
    static ActivityController<MainActivity> open() {
        return open("周边商家");
    }

    /** Opens the home tab and waits for the menu entry shown by a loaded page. */
    static ActivityController<MainActivity> open(String menuEntry) {
        Application app = RuntimeEnvironment.getApplication();
        UserStore store = new UserStore(app);
        // One navigation entry with url0 set to the home page, committed before MainActivity is
        // built so that its creation reads it.
        store.putInt("mainNavigationCount", 1);
        store.putString("url0", "/wap.php?g=Wap&c=Home&a=index");
        store.commit();
        // the city of the config (Config/index "city"), as the app holds it after its start
        SHTApp.area_id = "1";
        SHTApp.area_name = "示例市";
        SHTApp.isLaucherActivity = true;
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        View root = main.get().getWindow().getDecorView();
        // The wait's result is ignored here; the assertNotNull after it turns a timeout into a
        // failure with a message.
        Looping.idleUntil(() -> text(root, menuEntry) != null, 10_000);
        assertNotNull("home page not shown", text(root, menuEntry));
        return main;
    }

    /** The user grants the location the home page asks for; the stand-in locates the device at LOCATION. */
    static void grantLocation(MainActivity main) {
        Application app = RuntimeEnvironment.getApplication();
        // LocationClient takes the device's location from this system property here; reset clears
        // it again.
        System.setProperty(LocationClient.LOCATION_PROPERTY, LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(SHTApp.PERMISSIONLOCATE);
        // One PERMISSION_GRANTED per requested permission, passed with request code 0 straight to
        // onRequestPermissionsResult as if the system dialog had answered.
        int[] granted = new int[SHTApp.PERMISSIONLOCATE.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        main.onRequestPermissionsResult(0, SHTApp.PERMISSIONLOCATE, granted);
    }

    /**
     * Leaves the screens (MainActivity is not destroyed: its onDestroy ends the process) and takes the home page off
     * EventBus, so that later tests' events don't reach it.
     */
    static void reset(ActivityController<MainActivity> main) {
        if (main != null) {
            main.pause().stop();
            // The default EventBus lives for the whole process, so any fragment still registered
            // would receive events posted by later tests.
            for (Fragment fragment : main.get().getSupportFragmentManager().getFragments()) {
                if (EventBus.getDefault().isRegistered(fragment)) {
                    EventBus.getDefault().unregister(fragment);
                }
            }
        }
        System.clearProperty(LocationClient.LOCATION_PROPERTY);
        SHTApp.isLaucherActivity = false;
        SHTApp.ticket = null;
        SHTApp.area_id = null;
        SHTApp.area_name = null;
        SHTApp.areaIdNew = null;
        SHTApp.areaIdNewName = null;
        // Lat and Log back to 0, so the next test starts without a location.
        SHTApp.Lat = 0;
        SHTApp.Log = 0;
    }

    /** The shown TextView with exactly this text, or null. */
    static TextView text(View view, String text) {
        // isShown is false when the view or any ancestor is hidden, so hidden text never matches
        // and a hidden group's whole subtree is skipped; the search is depth-first in child order
        // and returns the first match.
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = text(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text as a finger does: the nearest view around it that reacts to a click. */
    static void tap(View root, String label) {
        View view = text(root, label);
        assertNotNull("no " + label, view);
        // The text is expected inside a clickable view; the loop climbs to the first ancestor with
        // a click listener, just as a finger's tap on the text would land there.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Taps the row of a list that shows the text. */
    static void tapRow(View root, String label) {
        // Idling first lays the list out, so its rows exist as children when the text is searched
        // for.
        shadowOf(Looper.getMainLooper()).idle();   // laid out
        View row = text(root, label);
        assertNotNull("no " + label, row);
        // Climbs until the parent is the AbsListView itself, so row ends as the list's direct
        // child, from which the position and item id are taken.
        while (!(row.getParent() instanceof AbsListView)) {
            row = (View) row.getParent();
        }
        AbsListView list = (AbsListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** The next screen the app starts, waiting for it (answers of the stand-in arrive meanwhile). */
    static Intent next(long millis) {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> seen = new ArrayList<>();
        // getNextStartedActivity consumes each intent; those without a component or in an
        // org.robolectric package are dropped, so the first intent for an app screen ends the
        // wait, and null comes back after the timeout.
        Looping.idleUntil(() -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            if (i != null && i.getComponent() != null && !i.getComponent().getPackageName().startsWith("org.robolectric")) {
                seen.add(i);
            }
            return !seen.isEmpty();
        }, millis);
        return seen.isEmpty() ? null : seen.get(0);
    }

    /**
     * True as soon as the endpoint has been requested at least once; false once millis have passed
     * without it.
     */
    static boolean asked(StandInServer server, String endpoint, long millis) {
        return Looping.idleUntil(() -> server.last(endpoint) != null, millis);
    }

    /**
     * Counts every recorded request to exactly this endpoint, so a count before and after an
     * action shows how many new requests it caused.
     */
    static int count(StandInServer server, String endpoint) {
        int n = 0;
        for (StandInServer.Recorded r : server.requests()) {
            if (r.endpoint().equals(endpoint)) {
                n++;
            }
        }
        return n;
    }

    /**
     * setup() runs create through resume; the caller owns the returned controller and the rest of
     * its lifecycle.
     */
    static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup();
    }
}
