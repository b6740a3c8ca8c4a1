/*
 * Drives the home page from a located start through the 周边商家 menu entry to the map screen and its
 * merchant list popup, checking each hop by the intent it starts and by the request the server
 * last recorded. One server serves the whole class: it is started once before the tests and
 * stopped once after them. Each test keeps its MainActivity controller in a field so that the
 * after-each step can hand it to Home.reset.
 */
package com.torvinex.yxz.home;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.torvinex.yxz.R;
import com.torvinex.yxz.activity.BaiDuMapActivity;
import com.torvinex.yxz.activity.MainActivity;
import com.torvinex.yxz.activity.WebViewActivity;
import com.torvinex.yxz.server.StandInServer;
import com.torvinex.yxz.testing.Looping;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home menu's 周边商家 (c=Merchant&a=around) opens the map of nearby merchants; its list opens a merchant's page. */
@RunWith(RobolectricTestRunner.class)
public class NearbyMapTest {

    /**
     * Shared by every test in the class; it is static because JUnit runs the class-level hooks as
     * static methods.
     */
    private static StandInServer server;
    /**
     * Set by the test itself, so tearDown resets the activity that this test opened.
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

    @Test
    public void menuOpensNearbyMerchants() {
        main = Home.open();
        Home.grantLocation(main.get());
        // The home page's recommend request arriving is taken as the sign that the granted
        // location was applied before the menu is tapped.
        assertTrue(Looping.idleUntil(() -> server.last("Home/plat_recommend") != null, 5_000));   // located
        Home.tap(main.get().getWindow().getDecorView(), "周边商家");
        Intent intent = Home.next(1_000);
        assertEquals(BaiDuMapActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<BaiDuMapActivity> map = Home.start(BaiDuMapActivity.class, intent);
        assertTrue(Home.asked(server, "Merchant/around", 5_000));
        // The around request must carry the latitude 31.23 held by the located home page, so the
        // map asks near the granted position.
        assertEquals("31.23", server.last("Merchant/around").param("lat"));
        // The condition never holds, so this only idles the looper for the full 500 ms and the
        // result is ignored.
        Looping.idleUntil(() -> false, 500);   // the markers go on the map

        map.get().findViewById(R.id.re_menu).performClick();
        // Robolectric records the most recent PopupWindow shown in the application, which here is
        // the merchant list that re_menu opened.
        PopupWindow list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(list.isShowing());
        Home.tapRow(list.getContentView(), "示例奶茶店");
        Intent page = Home.next(1_000);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The merchant page link is the server's base URL plus the shop path, with mer_id 2 taken
        // from the tapped row 示例奶茶店.
        assertEquals(server.url() + "/wap.php?c=Merchant&a=shop&mer_id=2", page.getStringExtra("url"));
    }
}
