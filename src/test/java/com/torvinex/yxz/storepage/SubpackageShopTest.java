/*
 * Runs KDSubpackageActivity in group-order mode by setting SHTApp's static group state in setUp,
 * with an earlier orderer's line already in the shared cart. The test adds goods in the shop,
 * confirms, and reads the order string that a registered EventBus subscriber receives. It checks
 * that only this orderer's goods are in that string and that the shop closes. tearDown unregisters
 * the subscriber and resets the group statics so other tests see a normal shop.
 */
package com.torvinex.yxz.storepage;

import android.content.Intent;
import android.view.View;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.KDSubpackageActivity;
import com.torvinex.yxz.events.ChooseCompletedEvent;
import com.torvinex.yxz.model.KDGoodsModel;
import com.torvinex.yxz.server.StandInServer;
import com.torvinex.yxz.testing.Looping;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import de.greenrobot.event.EventBus;

import static com.torvinex.yxz.storepage.ShopPage.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Shop side: in a group order SubpackageActivity opens KDSubpackageActivity with the store_id for one orderer; the
 * goods picked there go back to the group order as a ChooseCompletedEvent instead of to the submit screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SubpackageShopTest {

    /**
     * Shared by the class; its last() shows which store the shop asked for.
     */
    private static StandInServer server;

    /** Stands in for SubpackageActivity, which receives the event. */
    public static class GroupOrder {
        /**
         * Null until a ChooseCompletedEvent arrives; the test polls it while the looper idles.
         */
        final AtomicReference<String> orderString = new AtomicReference<>();

        /**
         * EventBus calls methods named onEventMainThread on the main thread, which
         * Looping.idleUntil runs, so the event lands during a wait.
         */
        public void onEventMainThread(ChooseCompletedEvent event) {
            orderString.set(event.getOrderString());
        }
    }

    /**
     * A new instance per test, registered in setUp and unregistered in tearDown so no event
     * reaches an old subscriber.
     */
    private final GroupOrder group = new GroupOrder();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        ShopPage.started();
        SHTApp.ticket = "ticket-1";
        SHTApp.phone = "13800000000";
        SHTApp.isSubPackage = true;            // as SubpackageActivity sets it
        SHTApp.getKDList().add(SHTApp.gson.fromJson(   // the first orderer's goods, in the shared cart
                "{\"store_id\":\"8\",\"product_id\":\"102\",\"product_name\":\"炸酱面\",\"product_price\":15.0,\"counts\":2}", KDGoodsModel.class));
        SHTApp.listMap = new HashMap<>();      // as SubpackageActivity's add() leaves them for the second orderer (bag 2)
        SHTApp.listMapChooseIndex = "2";
        EventBus.getDefault().register(group);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(group);
        SHTApp.isSubPackage = false;
        SHTApp.listMap = null;
        SHTApp.listMapChooseIndex = "-1";
    }

    @Test
    public void bagTwoStartsEmptyAndOnlyItsGoodsGoBackToTheGroupOrder() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KDSubpackageActivity.class);
        intent.putExtra("store_id", "8");
        KDSubpackageActivity shop = Robolectric.buildActivity(KDSubpackageActivity.class, intent).setup().get();
        // Built directly with only the store_id; the wait is for the 牛肉面 row of store 8's goods.
        assertTrue(Looping.idleUntil(() -> ShopPage.find(shop.getWindow().getDecorView(), R.id.vName, "牛肉面") != null, 10_000));
        assertEquals("8", server.last("Shop_new/ajax_shop").param("store_id"));

        View settle = shop.findViewById(R.id.laySettle);
        ShopPage.row(shop, "牛肉面").findViewById(R.id.add).performClick();
        assertTrue(Looping.idleUntil(() -> text(settle, R.id.price_newcar).equals("¥18"), 5_000));
        ShopPage.row(shop, "牛肉面").findViewById(R.id.add).performClick();
        // Two at ¥18 make ¥36, past the ¥20 minimum, so the confirm button shows.
        assertTrue(Looping.idleUntil(() -> settle.findViewById(R.id.btn_sure).getVisibility() == View.VISIBLE, 5_000));

        settle.findViewById(R.id.btn_sure).performClick();
        assertTrue(Looping.idleUntil(() -> group.orderString.get() != null, 5_000));
        // Product 101 is bag 2's 牛肉面; product 102, the first orderer's line put in the cart in
        // setUp, must be left out.
        assertTrue(group.orderString.get().contains("\"productId\":\"101\""));
        assertFalse(group.orderString.get().contains("\"productId\":\"102\""));
        // The shop finishes itself after handing the goods back.
        assertTrue(shop.isFinishing());
    }
}
