/*
 * Drives CommunityMainActivity under Robolectric against one StandInServer shared by the whole
 * class. The tests cover the four fragment tabs, liking a neighbour post, opening a door and
 * logging in on the fourth tab. Each test sets the static SHTApp fields the activity reads, opens
 * it through open(), then runs the main looper until server replies fill the views, and asserts on
 * rendered text and on the parameters the server recorded. Because SHTApp fields and BlueLockPub
 * locks are static, the @Before reset and the @After lock removal keep one test's ticket or locks
 * from reaching the next.
 */
package com.torvinex.yxz.localservices;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dh.bluelock.object.LEDevice;
import com.dh.bluelock.pub.BlueLockPub;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.CommunityMainActivity;
import com.torvinex.yxz.activity.LoginActivity;
import com.torvinex.yxz.ble.BluetoothLeService;
import com.torvinex.yxz.model.LLListModel;
import com.torvinex.yxz.server.StandInServer;
import com.torvinex.yxz.server.StandInState;
import com.torvinex.yxz.testing.Looping;
import com.torvinex.yxz.util.OpenDoorUtil;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The community home and its tabs, opening a door and logging in inside the community, on CommunityMainActivity as
 * CommunityListActivity opens it once a community is chosen (SHTApp.village_id set, no extras).
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityMainActivityTest {

    /** The broadcast the door button of the home page sends to open a door from the community home. */
    private static final String OPEN_DOOR = "com.bahl.lifepass.opendooor.huidiaoforcommunity";
    /**
     * One server for all tests, started before the first and stopped after the last. Tests read
     * what reached it through last(endpoint), the most recent request for that endpoint, or null
     * if none was made.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // start() returns the server itself, so starting and assigning happen in one expression.
        server = new StandInServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void chooseCommunity() {
        // Reset before every test because SHTApp fields are static and outlive a test. A null
        // ticket means logged out, which the like test relies on to get LoginActivity instead of a
        // request.
        SHTApp.village_id = "11";
        SHTApp.village_name = "枫林小区";
        SHTApp.ticket = null;
    }

    @After
    public void noLocks() {
        // Locks added by the door test would otherwise stay registered and change the "no lock in
        // range" result of a later run.
        BlueLockPub.removeAllLocks();
    }

    private CommunityMainActivity open() {
        // An Intent with no extras, matching how the activity is reached. setup() runs create,
        // start and resume, so the tab fragments exist and their first requests are sent.
        return Robolectric.buildActivity(CommunityMainActivity.class, new Intent()).setup().get();
    }

    private static View tab(CommunityMainActivity activity, int index) {
        // The list order of getFragments() is taken as the tab order: 0 home, 1 services, 2
        // neighbour posts, 3 mine.
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.get(index).getView();
    }

    /** Idles the main looper and moves its clock on, for the delayed messages of the door flow. */
    private static boolean runUntil(BooleanSupplier done, long timeoutMillis) throws InterruptedException {
        // The deadline uses wall-clock time, while each round moves the looper's own clock 100 ms.
        // With 10_000 the loop stops after about 10 s of real time, by which point the looper has
        // advanced much further. The 20 ms sleep gives background threads real time to post their
        // results.
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                // Returns false rather than throwing, so callers choose. Most callers wrap it in
                // assertTrue, while runUntil(() -> false, 500) is used only to let 500 ms pass.
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return true;
    }

    @Test
    public void homeShowsNoticesAndTheTabsLoadServicesAndNeighbourPosts() {
        CommunityMainActivity activity = open();
        LinearLayout notices = tab(activity, 0).findViewById(R.id.li_add);
        // The home tab adds one child to li_add per notice, so waiting for exactly one child also
        // checks how many notices arrived.
        assertTrue(Looping.idleUntil(() -> notices.getChildCount() == 1, 10_000));
        assertEquals("周五9:00-12:00停水",
                ((TextView) notices.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // The village_id set in chooseCommunity must be sent as the village_id parameter of
        // House/village_index.
        assertEquals("11", server.last("House/village_index").param("village_id"));

        LinearLayout services = tab(activity, 1).findViewById(R.id.li_add);
        assertTrue(Looping.idleUntil(() -> services.getChildCount() == 2, 10_000));
        assertEquals("家庭服务", ((TextView) services.getChildAt(0).findViewById(R.id.name)).getText().toString());

        ListView posts = tab(activity, 2).findViewById(R.id.listview);
        assertTrue(Looping.idleUntil(() -> posts.getAdapter().getCount() == 1, 10_000));
        // getView(0, null, posts) builds a fresh row from the adapter's data, so the check does
        // not depend on the ListView having laid out children.
        assertEquals("小林", ((TextView) posts.getAdapter().getView(0, null, posts).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void likingANeighbourPostNeedsALoginThenShowsTheNewCount() {
        CommunityMainActivity activity = open();
        ListView posts = tab(activity, 2).findViewById(R.id.listview);
        assertTrue(Looping.idleUntil(() -> posts.getAdapter().getCount() == 1, 10_000));

        posts.getAdapter().getView(0, null, posts).findViewById(R.id.re_dianzan).performClick();
        // The ticket is still null, so the like tap starts LoginActivity and sends nothing.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The refused like leaves the count at its loaded value of 2.
        assertEquals("2", ((TextView) posts.getAdapter().getView(0, null, posts).findViewById(R.id.tv_dz)).getText().toString());
        // Assigning the ticket directly logs the user in without running LoginActivity, so the
        // next tap sends House_bbs/bbs_aricele_zan.
        SHTApp.ticket = "zan-ticket";
        posts.getAdapter().getView(0, null, posts).findViewById(R.id.re_dianzan).performClick();
        // The wait is on the model item, not a view. Once the reply is applied its praise count
        // goes from 2 to 3, and a row rebuilt after that shows 3.
        assertTrue(Looping.idleUntil(() -> ((LLListModel) posts.getAdapter().getItem(0)).getAricle_praise_num() == 3, 10_000));
        assertEquals("501", server.last("House_bbs/bbs_aricele_zan").param("aricle_id"));
        assertEquals("3", ((TextView) posts.getAdapter().getView(0, null, posts).findViewById(R.id.tv_dz)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void doorWithNoLockInRangeSaysSoAndTheDoorButtonOpensALockInRange() throws Exception {
        // Set before open() so the activity sees them from its first lifecycle callbacks.
        SHTApp.ticket = "door-ticket";
        SHTApp.phone = "13800000000";
        CommunityMainActivity activity = open();
        // Sent before any lock is registered, so this broadcast can only end in the toast.
        activity.sendBroadcast(new Intent(OPEN_DOOR));
        // The wait's result is not asserted; if it times out, the next assertEquals fails and
        // reports the actual toast text.
        Looping.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5_000);
        assertEquals("未发现门禁设备", ShadowToast.getTextOfLatestToast());

        LEDevice lock = new LEDevice();
        lock.setDeviceId("DH-0007");
        lock.setDeviceType("05");
        // Registers one lock with BlueLockPub so the later scan has a device to find.
        BlueLockPub.addLock(lock, -40);
        // Robolectric binds no service by itself: hand it the app's own Bluetooth service, as the system would.
        BluetoothLeService bluetooth = Robolectric.setupService(BluetoothLeService.class);
        // Maps BluetoothLeService's ComponentName to the binder from onBind, so a bindService call
        // for that component receives it.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), BluetoothLeService.class), bluetooth.onBind(null));
        OpenDoorUtil door = OpenDoorUtil.getInstance();
        door.getDoorList(activity);
        // OpenDoorUtil is a singleton. getDoorList fills its map, and the button is tapped only
        // after the map holds an entry.
        assertTrue(runUntil(() -> !door.getMap().isEmpty(), 10_000));

        View button = tab(activity, 0).findViewById(R.id.img_open_door);
        // The button must be shown and have a width before performClick. That needs a real layout,
        // which the fixed screen size of the @Config provides.
        assertTrue(runUntil(() -> button.isShown() && button.getWidth() > 0, 10_000));
        button.performClick();
        assertTrue(runUntil(() -> server.last("Login/open_door_notice") != null, 10_000));
        // door_id 7 corresponds to the DH-0007 lock registered above.
        assertEquals("7", server.last("Login/open_door_notice").param("door_id"));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("开锁成功", ((TextView) popup.getContentView().findViewById(R.id.open_desc)).getText().toString());
        // Keeps the looper moving for another 500 ms so the door flow's remaining delayed messages
        // run inside this test.
        runUntil(() -> false, 500);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void loginInTheMineTabChecksThePhoneThenLogsIn() {
        CommunityMainActivity activity = open();
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(3);
        View mine = tab(activity, 3);
        mine.findViewById(R.id.btn_sure).performClick();
        // With an empty phone field the tap is refused locally with a toast, before any request.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        ((EditText) mine.findViewById(R.id.phone)).setText("13800000000");
        ((EditText) mine.findViewById(R.id.password)).setText(StandInState.PASSWORD);
        mine.findViewById(R.id.btn_sure).performClick();
        // A non-empty ticket in SHTApp is the sign of a successful Login/login.
        assertTrue(Looping.idleUntil(() -> SHTApp.ticket != null && !SHTApp.ticket.isEmpty(), 10_000));
        assertNotNull(server.last("Login/login"));
        assertEquals("13800000000", server.last("Login/login").param("phone"));
        // the member page fades in over the form and covers it
        View page = mine.findViewById(R.id.mainpage), form = mine.findViewById(R.id.loginpage), owner = mine.findViewById(R.id.topname);
        assertTrue(Looping.idleUntil(() -> owner.isShown() && owner.getHeight() > 0, 10_000));
        // Covering is checked by geometry: the page has a background, and its top and bottom reach
        // at least as far as the form's.
        assertTrue(page.getBackground() != null && page.getTop() <= form.getTop() && page.getBottom() >= form.getBottom());
    }
}
