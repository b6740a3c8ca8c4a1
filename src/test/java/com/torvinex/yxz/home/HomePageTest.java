/*
 * Opens the home tab through Home against one StandInServer for the class. The first test reads
 * blocks of Home/index_version_two, grants location so the "guess you like" list loads from
 * Home/plat_recommend, and follows its first shop into NewKDOrderActivity_NewVison. The second
 * waits for the coupon dialog fed by Home/rand_coupon and closes it. Home.reset after each test
 * stops MainActivity and clears the statics, so every test opens a fresh home page.
 */
package com.torvinex.yxz.home;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.activity.MainActivity;
import com.torvinex.yxz.activity.NewKDOrderActivity_NewVison;
import com.torvinex.yxz.dialog.ChooseCouponFirstPageDialog;
import com.torvinex.yxz.server.StandInServer;
import com.torvinex.yxz.testing.Looping;
import com.torvinex.yxz.testing.OnScreen;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Browsing the home page and following its links, and the coupon popup on load. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HomePageTest {

    private static StandInServer server;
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

    /** Menus and headlines from Home/index_version_two; once located, the "guess you like" list, whose shop row opens the shop. */
    @Test
    public void homePageShowsBlocksAndGuessList() {
        main = Home.open();
        View root = main.get().getWindow().getDecorView();
        assertNotNull(Home.text(root, "平台新店开业，满30减5"));
        assertNotNull(Home.text(root, "超值优惠"));

        // The recommended list is asked for only once a location exists, so it stays empty until
        // this grant.
        Home.grantLocation(main.get());
        ListView list = root.findViewById(R.id.can_content_view);
        // The ListView wraps its adapter in a HeaderViewListAdapter for the header; counting the
        // wrapped adapter leaves the header out, so a count above 0 means at least one shop
        // arrived.
        assertTrue(Looping.idleUntil(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0, 10_000));
        StandInServer.Recorded asked = server.last("Home/plat_recommend");
        assertEquals("31.23", asked.param("lat"));
        // Page 1 is the first page of the list.
        assertEquals("1", asked.param("page"));
        assertEquals("猜你喜欢", ((TextView) root.findViewById(R.id.te_guess_u_like)).getText().toString());

        list.setSelection(1);   // row 0 under the header: the shop of plat_recommend, scrolled to
        assertTrue(Looping.idleUntil(() -> list.getLastVisiblePosition() > 1, 2_000));
        // getChildAt takes an index among the visible children, so the position is shifted by the
        // first visible one: with position 1 and first visible 0, child 1 is the row.
        View row = list.getChildAt(1 - list.getFirstVisiblePosition());
        OnScreen.shown(row.findViewById(R.id.sjname));   // its name beside its picture
        OnScreen.tap(row);
        Intent shop = Home.next(2_000);
        assertEquals(NewKDOrderActivity_NewVison.class.getName(), shop.getComponent().getClassName());
        assertEquals("1", shop.getStringExtra("store_id"));
        // The shop screen is built from the captured intent; its name comes from the server, hence
        // the wait.
        TextView name = Home.start(NewKDOrderActivity_NewVison.class, shop).get().findViewById(R.id.vMerchant);
        assertTrue(Looping.idleUntil(() -> "示例便利店".contentEquals(name.getText()), 10_000));
    }

    /** Home/rand_coupon's coupons pop up once the page loads; the button closes the popup. */
    @Test
    public void couponPopupShowsTheCoupons() {
        main = Home.open();
        // A long wait because the popup only comes after the page has loaded and the coupon
        // request has been answered.
        assertTrue(Looping.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ChooseCouponFirstPageDialog, 15_000));
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals("平台赠送您2张优惠券", ((TextView) popup.findViewById(R.id.tv_discount_desc)).getText().toString());
        // Two rows, matching the count in the description above.
        assertEquals(2, ((ListView) popup.findViewById(R.id.listview)).getAdapter().getCount());
        assertNotNull(Home.text(popup.getWindow().getDecorView(), "新人红包"));

        popup.findViewById(R.id.getorder).performClick();
        assertFalse(popup.isShowing());
    }
}
