/*
 * Robolectric tests of KDSubmitActivityNewVersion, opened with the extras the cart bar passes and
 * a cart of one noodles line with the large spec at 19.00. open waits until the store name has
 * loaded, so each test starts after the first server answers are on screen. anOrderSavedSince
 * looks only at requests after a recorded count, telling a real Shop/save_order apart from the
 * pricing drafts marked is_tmp_order. For the discount and out-of-range cases, withOwnData swaps
 * the class's server for one answering from a test resources folder, then restores a default
 * server. The tests cover a delivery order through to the pay screen, the discounted total, a
 * blocked submit when no address is in range, and a pickup order without a contact phone.
 */
package com.torvinex.yxz.cartorder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.ConfirmOrderActivityNewVersion;
import com.torvinex.yxz.activity.KDSubmitActivityNewVersion;
import com.torvinex.yxz.model.KDGoodsModel;
import com.torvinex.yxz.model.TypeModel1;
import com.torvinex.yxz.server.StandInServer;
import com.torvinex.yxz.testing.Looping;
import com.torvinex.yxz.testing.OwnData;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Submit a shop order from the cart (delivery or pickup) and go on to payment. */
@RunWith(RobolectricTestRunner.class)
public class KDSubmitActivityNewVersionTest {

    /**
     * Static and replaced by withOwnData for some tests, so open and the checks always use
     * whichever server is current.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        Shop.leave();
    }

    @Before
    public void loggedInWithACart() {
        // Login and a fresh cart before every test, since kdList is static and shared.
        Shop.login();
        SHTApp.kdList.clear();
        KDGoodsModel big = Shop.noodles(2);   // 炸酱面 with the spec 大份 (19.00), as the goods page puts it
        TypeModel1 spec = new TypeModel1();
        spec.setId("2");
        spec.setSpec_id("1");
        spec.setName("大份");
        // The spec goes into the item's typeList1, and price and detail are set to match it, so
        // the line comes to 2 × 19.00 = 38.00.
        big.getTypeList1().add(spec);
        big.setProduct_price(19.0);
        big.setDetail("大份-");
        SHTApp.kdList.add(big);
    }

    /** Whether a real order (not the screen's pricing draft, is_tmp_order) was saved since the first before requests. */
    private static boolean anOrderSavedSince(int before) {
        // Takes the sublist from before to the current size, so requests made while opening the
        // screen are left out; comparing with "1" means a save with no is_tmp_order counts as
        // real.
        return server.requests().subList(before, server.requests().size()).stream()
                .anyMatch(r -> "Shop/save_order".equals(r.endpoint()) && !"1".equals(r.param("is_tmp_order")));
    }

    /** As the cart bar's "去结算" opens it. */
    private static Activity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KDSubmitActivityNewVersion.class);
        // The orderString is built from the cart for store 8 by getPayParamaString.
        intent.putExtra("orderString", SHTApp.getPayParamaString("8"));
        intent.putExtra("store_id", "8");
        intent.putExtra("deliverExtraPrice", 0);
        intent.putExtra("start_send_money", 20.0);
        intent.putExtra("extra_price", "0");
        Activity activity = Robolectric.buildActivity(KDSubmitActivityNewVersion.class, intent).setup().get();
        TextView store = activity.findViewById(R.id.store_name);
        // Waits up to 10 s for the store name, the sign that the first answers have been shown.
        assertTrue(Looping.idleUntil(() -> "示例小店".contentEquals(store.getText()), 10_000));
        return activity;
    }

    @Test
    public void aDeliveryOrderIsSavedAndOpensPayment() {
        Activity activity = open();
        // open has already waited for loading, so Shop/ajax_cart has been recorded with the store
        // id.
        assertEquals("8", server.last("Shop/ajax_cart").param("store_id"));
        assertEquals("幸福路1号 2单元", ((TextView) activity.findViewById(R.id.te_detail)).getText().toString());
        LinearLayout goods = activity.findViewById(R.id.li_add_goods_list);
        assertEquals(1, goods.getChildCount());   // the cart's line, priced at its spec
        assertEquals("炸酱面", ((TextView) goods.getChildAt(0).findViewById(R.id.name)).getText().toString());
        // The line price is the spec price times the count, 2 × 19 = 38.
        assertTrue(((TextView) goods.getChildAt(0).findViewById(R.id.price)).getText().toString().endsWith("38"));

        activity.findViewById(R.id.btn_sure).performClick();
        // The pay screen starts only after the save, so once the intent is there the save request
        // has been recorded.
        assertTrue(Looping.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10_000));

        StandInServer.Recorded saved = server.last("Shop/save_order");
        assertEquals("31", saved.param("address_id"));
        // The default delivery sends deliver_type "0" together with the id of the address shown.
        assertEquals("0", saved.param("deliver_type"));
        assertTrue(saved.param("productCart").contains("\"productId\":\"102\""));
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConfirmOrderActivityNewVersion.class.getName(), pay.getComponent().getClassName());
        assertEquals("shop", pay.getStringExtra("type"));
        // Only the presence of an orderId is checked; the pay screen then loads that order's
        // amount from the server.
        assertNotNull(pay.getStringExtra("orderId"));
        ConfirmOrderActivityNewVersion payScreen = Robolectric.buildActivity(ConfirmOrderActivityNewVersion.class, pay).setup().get();
        TextView toPay = payScreen.findViewById(R.id.te_hxpay);
        assertTrue(Looping.idleUntil(() -> toPay.getText().toString().endsWith("36"), 10_000));   // 2 × (19 + 1 packing) + 1 delivery − 5 (满30减5)
    }

    /** The class's stand-in swapped for one answering first from src/test/resources/cartorder/<ownData>, then back. */
    private static void withOwnData(String ownData, Runnable test) throws IOException {
        // The current server is stopped before OwnData.start serves answers from the folder.
        server.stop();
        server = OwnData.start("src/test/resources/cartorder/" + ownData);
        try {
            test.run();
        } finally {
            server.stop();
            server = new StandInServer().start();
        }
    }

    @Test
    public void aPlatformDiscountOf8TakesTwentyPercentOff() throws IOException {
        withOwnData("discount", () -> {
            Activity activity = open();
            // The label and the total both come from the discount folder's answers; the bracket
            // below comes to 36, and 36 × 0.8 = 28.8.
            assertEquals("8折", ((TextView) activity.findViewById(R.id.tv_zhekou)).getText().toString());
            // (38 goods + 2 packing + 1 delivery − 5 满30减5) × 0.8
            assertTrue(((TextView) activity.findViewById(R.id.te_bottom_dzf)).getText().toString().endsWith("28.8"));
        });
    }

    @Test
    public void anAddressOutOfRangeIsNotSubmitted() throws IOException {
        withOwnData("undeliverable", () -> {
            Activity activity = open();
            // With no address in range, the detail line shows this notice instead of an address.
            assertEquals("已有地址均不在配送范围", ((TextView) activity.findViewById(R.id.te_detail)).getText().toString());
            int before = server.requests().size();
            activity.findViewById(R.id.btn_sure).performClick();
            // Idles for 300 ms on a condition that never holds, giving any asynchronous reply time
            // to arrive before the checks that none came.
            Looping.idleUntil(() -> false, 300);
            assertNull(shadowOf(activity).getNextStartedActivity());
            // Draft pricing requests may still be sent; only a save without is_tmp_order "1" would
            // fail this.
            assertFalse(anOrderSavedSince(before));
        });
    }

    @Test
    public void aPickupOrderNeedsTheContactPhone() {
        Activity activity = open();
        // Requests are counted before switching to pickup, so the wait below needs a new request
        // and a filled pickup time.
        int quotes = server.requests().size();
        activity.findViewById(R.id.te_ziti).performClick();
        assertTrue(Looping.idleUntil(() -> server.requests().size() > quotes && !((TextView) activity.findViewById(R.id.te_choosepicktime))
                .getText().toString().isEmpty(), 10_000));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.li_ziti_mian).getVisibility());
        assertEquals("老街12号", ((TextView) activity.findViewById(R.id.te_ssq)).getText().toString());

        ((EditText) activity.findViewById(R.id.et_choosepickphone)).setText("");
        int before = server.requests().size();
        activity.findViewById(R.id.btn_sure).performClick();
        Looping.idleUntil(() -> false, 300);
        assertEquals("请填写联系人电话", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(anOrderSavedSince(before));
    }
}
