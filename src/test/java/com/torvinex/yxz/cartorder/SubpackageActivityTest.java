package com.torvinex.yxz.cartorder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.KDSubmitActivityNewVersion;
import com.torvinex.yxz.activity.SubpackageActivity;
import com.torvinex.yxz.dialog.PayDialog;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job #33: order together / split bags. The shop page's "多人点单" opens a shared cart; checkout locks it and goes to the submit page. */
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
        Shop.leave();
    }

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
        SHTApp.kdList.add(Shop.noodles(2));
    }

    /** As the shop page (MerchantPageLayout, KDZhuanTiActivityNewVersion) opens it, for a new shared cart. */
    private Activity open(double startSendMoney) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubpackageActivity.class);
        intent.putExtra("orderString", SHTApp.getPayParamaString("8"));
        intent.putExtra("list", (Serializable) SHTApp.getKDList());
        intent.putExtra("store_id", "8");
        intent.putExtra("start_send_money", startSendMoney);
        controller = Robolectric.buildActivity(SubpackageActivity.class, intent).setup();
        Activity activity = controller.get();
        ListView orderers = activity.findViewById(R.id.mlistview);
        assertTrue(Looping.idleUntil(() -> orderers.getAdapter().getCount() == 2, 10_000));
        return activity;
    }

    @Test
    public void theSharedCartListsItsOrderersAndLocksForCheckout() {
        Activity activity = open(20.0);
        StandInServer.Recorded created = server.last("Shop/addNew");
        assertEquals("8", created.param("store_id"));
        assertTrue(created.param("productCart").contains("\"productId\":\"102\""));
        assertEquals("88", server.last("Shop/ajaxAll").param("cartid"));
        TextView total = activity.findViewById(R.id.tv_total_price);
        assertTrue(total.getText().toString(), total.getText().toString().endsWith("32"));   // 30 goods + 2 packing

        TextView checkout = activity.findViewById(R.id.tv_btn_sure);
        assertTrue(checkout.isEnabled());
        checkout.performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay instanceof PayDialog && pay.isShowing());
        pay.findViewById(R.id.dialog_ok).performClick();

        assertTrue(Looping.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10_000));
        assertEquals("1", server.last("Shop/saveCart").param("status"));
        Intent submit = shadowOf(activity).getNextStartedActivity();
        assertEquals(KDSubmitActivityNewVersion.class.getName(), submit.getComponent().getClassName());
        assertEquals("88", submit.getStringExtra("cartid"));
        assertEquals("8", submit.getStringExtra("store_id"));
    }

    @Test
    public void belowTheShopsMinimumTheSharedCartCannotCheckOut() {
        Activity activity = open(50.0);
        TextView checkout = activity.findViewById(R.id.tv_btn_sure);
        assertFalse(checkout.isEnabled());
        assertTrue(checkout.getText().toString(), checkout.getText().toString().endsWith("18"));
    }
}
