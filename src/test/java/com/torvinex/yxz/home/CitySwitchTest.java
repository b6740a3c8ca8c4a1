/*
 * Robolectric tests of switching the home page's city: picking one in ChangeCityActivity,
 * accepting the located city from a dialog, picking for a shop without touching the app's city,
 * and the city list's header holder. One StandInServer serves the whole class. It starts in
 * @BeforeClass and stops in @AfterClass, so requests pile up across tests and loads are counted
 * relative to a starting value. Tests open the home and other screens through the Home helpers,
 * and tearDown passes the home controller to Home.reset. Results are read from the city label, the
 * SHTApp statics and the parameters of the server's last requests.
 */
package com.torvinex.yxz.home;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.ChangeCityActivity;
import com.torvinex.yxz.activity.MainActivity;
import com.torvinex.yxz.adapter.ChooseCityHeadViewHolder;
import com.torvinex.yxz.dialog.InteractiveDialog;
import com.torvinex.yxz.server.StandInServer;
import com.torvinex.yxz.testing.Looping;
import com.torvinex.yxz.testing.OnScreen;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Switch the city, by picking one in ChangeCityActivity or by taking the located one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CitySwitchTest {

    /**
     * Static so one server serves every test; its request record is shared and grows across the
     * class.
     */
    private static StandInServer server;
    /**
     * JUnit builds a new instance for each test, so this stays null in tests that never call
     * Home.open.
     */
    private ActivityController<MainActivity> main;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void tearDown() {
        Home.reset(main);
    }

    private TextView cityLabel() {
        return main.get().findViewById(R.id.cityname);
    }

    /** The city label opens the city list (Changecity/index); a hot city taken there becomes the home page's city and reloads it. */
    @Test
    public void pickedCityReloadsHomePage() {
        main = Home.open();
        assertEquals("示例市", cityLabel().getText().toString());
        // Counted before the switch because earlier tests have already loaded the home page from
        // the same server; the test then expects exactly one more load.
        int loads = Home.count(server, "Home/index_version_two");

        main.get().findViewById(R.id.leftname).performClick();
        Intent intent = Home.next(1_000);
        assertEquals(ChangeCityActivity.class.getName(), intent.getComponent().getClassName());
        // The home is paused while the city list covers it and resumed after the list is
        // destroyed, following the lifecycle of one activity over another.
        main.pause();
        ActivityController<ChangeCityActivity> cities = Home.start(ChangeCityActivity.class, intent);
        GridView hot = cities.get().findViewById(R.id.hotcitygridview);
        // Waits until the hot city grid has its two cities before tapping one.
        assertTrue(Looping.idleUntil(() -> hot.getAdapter().getCount() == 2, 5_000));
        assertEquals("示例市", ((TextView) cities.get().findViewById(R.id.tv_current_city_name)).getText().toString());

        assertFalse(cities.get().findViewById(R.id.quickSideBarTipsView).isShown());   // the letter bubble waits for a touch
        // Child 1 of the grid is the second hot city; OnScreen.tap is used on the grid child as
        // laid out.
        OnScreen.tap(hot.getChildAt(1));   // 测试市
        assertTrue(cities.get().isFinishing());
        cities.pause().stop().destroy();
        main.resume();

        assertEquals("测试市", cityLabel().getText().toString());
        assertEquals("2", SHTApp.area_id);
        // Picking a city must lead to exactly one more home page load, not zero and not two.
        assertTrue(Looping.idleUntil(() -> Home.count(server, "Home/index_version_two") == loads + 1, 5_000));
    }

    /** Located in another city (Config/getLocationCity), the page asks to switch; yes takes the city's id (Home/get_city_id_by_name) and its district. */
    @Test
    public void locatedCityIsOfferedAndTaken() {
        main = Home.open();
        Home.grantLocation(main.get());
        // Polls up to 5 seconds for an InteractiveDialog that is both the latest dialog and
        // showing.
        assertTrue(Looping.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof InteractiveDialog
                && ShadowDialog.getLatestDialog().isShowing(), 5_000));
        InteractiveDialog ask = (InteractiveDialog) ShadowDialog.getLatestDialog();
        assertEquals("当前定位到您在测试区,是否进行切换？", ((TextView) ask.findViewById(R.id.dialog_description)).getText().toString());
        // The located position is sent to Config/getLocationCity as lat.
        assertEquals("31.23", server.last("Config/getLocationCity").param("lat"));

        // OK asks Home/get_city_id_by_name with the city's name, then sets area_id to the city's
        // id and areaIdNew to the district's, while the label shows the district name.
        ask.findViewById(R.id.dialog_ok).performClick();
        assertTrue(Looping.idleUntil(() -> "测试区".equals(cityLabel().getText().toString()), 5_000));
        assertEquals("测试市", server.last("Home/get_city_id_by_name").param("now_city"));
        assertEquals("2", SHTApp.area_id);
        assertEquals("21", SHTApp.areaIdNew);
    }

    /** Opened from a shop (KDChangeAddressActivity), the picked city only goes back to the shop: the app's city and county stay. */
    @Test
    public void cityPickedForAShopLeavesTheAppsCity() {
        // Preset to values the shop pick must leave unchanged, checked at the end.
        SHTApp.area_id = "1";
        SHTApp.area_name = "示例市";
        SHTApp.areaIdNew = "11";
        ActivityController<ChangeCityActivity> cities = Home.start(ChangeCityActivity.class,
                new Intent().putExtra("isFromShop", true));
        GridView hot = cities.get().findViewById(R.id.hotcitygridview);
        assertTrue(Looping.idleUntil(() -> hot.getAdapter().getCount() == 2, 5_000));
        OnScreen.tap(hot.getChildAt(1));   // 测试市
        assertTrue(cities.get().isFinishing());
        // Opened for a shop, the list finishes with result code 100 and hands the picked city's
        // area_id back in the result intent.
        assertEquals(100, shadowOf(cities.get()).getResultCode());
        assertEquals("2", shadowOf(cities.get()).getResultIntent().getStringExtra("area_id"));
        assertEquals("1", SHTApp.area_id);
        assertEquals("示例市", SHTApp.area_name);
        assertEquals("11", SHTApp.areaIdNew);
    }

    /** The city list's header holder keeps each of the header's grids: current, recent and hot cities. */
    @Test
    public void headerHolderKeepsEachGrid() {
        // The header layout is inflated without a parent, and each holder field must be the very
        // view instance found in it, not a copy.
        View head = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.choosecity, null);
        ChooseCityHeadViewHolder holder = new ChooseCityHeadViewHolder(head);
        assertSame(head.findViewById(R.id.curentcitygridview), holder.curentcitygridview);
        assertSame(head.findViewById(R.id.zuijingcitygridview), holder.zuijingcitygridview);
        assertSame(head.findViewById(R.id.hotcitygridview), holder.hotcitygridview);
    }
}
