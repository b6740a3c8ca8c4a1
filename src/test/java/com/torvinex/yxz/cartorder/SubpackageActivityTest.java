/*
 * Robolectric tests of the order-together flow around SubpackageActivity, with one StandInServer
 * per class and a logged-in cart of two noodles reset before each test. open starts the screen
 * with the cart JSON and goods list and keeps the ActivityController, so the @After method can
 * destroy it and leave the shared mode. The main test follows the cart from creation (Shop/addNew,
 * Shop/ajaxAll) through a second bag filled by a posted ChooseCompletedEvent. It then confirms the
 * PayDialog, locks the cart with Shop/saveCart and builds the submit page from the resulting
 * intent. Two shorter tests cover SHTApp.paySuccess emptying a chosen bag and the shop's minimum
 * amount.
 */
package com.torvinex.yxz.cartorder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.KDSubmitActivityNewVersion;
import com.torvinex.yxz.activity.KDSubpackageActivity;
import com.torvinex.yxz.activity.SubpackageActivity;
import com.torvinex.yxz.dialog.PayDialog;
import com.torvinex.yxz.events.ChooseCompletedEvent;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.Serializable;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Order together / split bags. The shop page's "多人点单" opens a shared cart; a second bag gets its own goods; checkout
 * locks it and goes to the submit page, which lists the goods of both bags, priced.
 */
@RunWith(RobolectricTestRunner.class)
public class SubpackageActivityTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Shop.leave runs once after all tests, since each test logs in again in
        // loggedInWithACart.
        Shop.leave();
    }

    /**
     * JUnit makes a new instance for every test, so this stays null unless that test called open,
     * as in aPaidBagLosesItsGoods.
     */
    private ActivityController<SubpackageActivity> controller;

    @After
    public void closeTheSharedCart() {
        if (controller != null) {
            controller.pause().stop().destroy();   // leaves order-together mode (SHTApp.isSubPackage)
        }
    }

    @Before
    public void loggedInWithACart() {
        Shop.login();
        SHTApp.kdList.clear();
        // This cart is what open sends: two of Shop.noodles, which the later totals count as 30 of
        // goods.
        SHTApp.kdList.add(Shop.noodles(2));
    }

    @Test
    public void aPaidBagLosesItsGoods() {
        // A second orderer's bag under key 2 of listMap, with listMapChooseIndex pointing at it,
        // is the state paySuccess reads to find the paid bag.
        java.util.List<com.torvinex.yxz.model.KDGoodsModel> bag = new java.util.ArrayList<>();
        bag.add(Shop.noodles(1));
        SHTApp.listMap = new java.util.HashMap<>();
        SHTApp.listMap.put("2", bag);
        SHTApp.listMapChooseIndex = "2";   // the second orderer's bag is checked out
        try {
            // The pay parameters are built with this bag chosen before paySuccess runs; only a
            // non-null result is required.
            assertTrue(SHTApp.getPayParamaString("8") != null);
            SHTApp.paySuccess();           // as the pay screen does once the order is paid
            // The same list object is emptied in place, so the test's own reference sees the
            // change.
            assertTrue(bag.isEmpty());
        } finally {
            // Restored in finally because these are static fields that other tests read; -1 is the
            // resting value put back.
            SHTApp.listMap = null;
            SHTApp.listMapChooseIndex = "-1";
        }
    }

    /** As the shop page (MerchantPageLayout, KDZhuanTiActivityNewVersion) opens it, for a new shared cart. */
    private Activity open(double startSendMoney) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubpackageActivity.class);
        // The cart JSON and the goods list both come from the kdList filled in setup.
        intent.putExtra("orderString", SHTApp.getPayParamaString("8"));
        intent.putExtra("list", (Serializable) SHTApp.getKDList());
        intent.putExtra("store_id", "8");
        // start_send_money is the shop's minimum. At 20 the cart's 32 can check out; the last test
        // passes 50, which it cannot.
        intent.putExtra("start_send_money", startSendMoney);
        controller = Robolectric.buildActivity(SubpackageActivity.class, intent).setup();
        Activity activity = controller.get();
        ListView orderers = activity.findViewById(R.id.mlistview);
        assertTrue(Looping.idleUntil(() -> orderers.getAdapter().getCount() == 1, 10_000));   // the first bag, with the cart's goods
        return activity;
    }

    @Test
    public void theSharedCartListsItsOrderersAndLocksForCheckout() {
        Activity activity = open(20.0);
        // Opening the screen creates the shared cart on the server, with the store id and the
        // cart's goods, product 102 among them.
        StandInServer.Recorded created = server.last("Shop/addNew");
        assertEquals("8", created.param("store_id"));
        assertTrue(created.param("productCart").contains("\"productId\":\"102\""));
        // The cart id used to load the cart is kept, so the test can check later that it is handed
        // on to the submit page.
        String cartid = server.last("Shop/ajaxAll").param("cartid");
        TextView total = activity.findViewById(R.id.tv_total_price);
        assertTrue(total.getText().toString(), total.getText().toString().endsWith("32"));   // 30 goods + 2 packing

        // 分袋打包: a second bag; its "添加商品" opens the shop page, whose goods come back as a ChooseCompletedEvent
        activity.findViewById(R.id.re_add).performClick();
        // re_add shows a dialog, and its re_fendai option adds an empty second bag to the list.
        ShadowDialog.getLatestDialog().findViewById(R.id.re_fendai).performClick();
        ListView orderers = activity.findViewById(R.id.mlistview);
        assertTrue(Looping.idleUntil(() -> orderers.getAdapter().getCount() == 2, 10_000));
        // The second row's add button starts KDSubpackageActivity, which is not built here; its
        // outcome is posted straight onto EventBus instead.
        orderers.getAdapter().getView(1, null, orderers).findViewById(R.id.tv_add).performClick();
        assertEquals(KDSubpackageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The event carries the chosen goods as JSON, one of product 101; the second argument is
        // null here.
        EventBus.getDefault().post(new ChooseCompletedEvent("[{\"count\":1,\"productId\":\"101\",\"productName\":\"牛肉面\"}]", null));
        assertTrue(Looping.idleUntil(() -> total.getText().toString().endsWith("51"), 10_000));   // + 牛肉面 18 + 1 packing

        TextView checkout = activity.findViewById(R.id.tv_btn_sure);
        // Enabled because the total of 51 is above the minimum of 20 passed to open.
        assertTrue(checkout.isEnabled());
        checkout.performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay instanceof PayDialog && pay.isShowing());
        // Confirming the dialog locks the cart on the server before the submit page is started.
        pay.findViewById(R.id.dialog_ok).performClick();

        // Once the next activity has been started, the saveCart request has been recorded and its
        // status can be checked.
        assertTrue(Looping.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10_000));
        assertEquals("1", server.last("Shop/saveCart").param("status"));
        Intent submit = shadowOf(activity).getNextStartedActivity();
        assertEquals(KDSubmitActivityNewVersion.class.getName(), submit.getComponent().getClassName());
        assertEquals(cartid, submit.getStringExtra("cartid"));
        assertEquals("8", submit.getStringExtra("store_id"));

        // The submit page is built from the exact intent SubpackageActivity started, so its goods
        // come from what that intent carries, the cart id among it.
        Activity order = Robolectric.buildActivity(KDSubmitActivityNewVersion.class, submit).setup().get();
        LinearLayout goods = order.findViewById(R.id.li_add_goods_list);
        assertTrue(Looping.idleUntil(() -> goods.getChildCount() == 2, 10_000));   // the goods of both bags, priced
        assertEquals("炸酱面", ((TextView) goods.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertTrue(((TextView) goods.getChildAt(0).findViewById(R.id.price)).getText().toString().endsWith("30"));
        assertEquals("牛肉面", ((TextView) goods.getChildAt(1).findViewById(R.id.name)).getText().toString());
        assertTrue(((TextView) goods.getChildAt(1).findViewById(R.id.price)).getText().toString().endsWith("18"));
    }

    @Test
    public void belowTheShopsMinimumTheSharedCartCannotCheckOut() {
        Activity activity = open(50.0);
        TextView checkout = activity.findViewById(R.id.tv_btn_sure);
        // With a minimum of 50 and 32 in the cart, checkout stays disabled. Its text ends with 18,
        // the 50 less 32 still to add.
        assertFalse(checkout.isEnabled());
        assertTrue(checkout.getText().toString(), checkout.getText().toString().endsWith("18"));
    }
}
