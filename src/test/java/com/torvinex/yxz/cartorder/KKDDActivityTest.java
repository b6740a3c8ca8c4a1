/*
 * Robolectric tests of the order list screen KKDDActivity, each run against a new StandInServer.
 * An order is first saved straight to the server over HTTP, then the screen is opened and its rows
 * and tab filters are checked. Setup logs in through Shop and puts one noodle line of quantity 2
 * in SHTApp.kdList, so that SHTApp.getPayParamaString can build a cart for store 8. Teardown stops
 * the server and calls Shop.leave. open waits until the list shows exactly one row, so each test
 * must place its order before opening the screen.
 */
package com.torvinex.yxz.cartorder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.ConfirmOrderActivityNewVersion;
import com.torvinex.yxz.activity.KKDDActivity;
import com.torvinex.yxz.server.StandInServer;
import com.torvinex.yxz.testing.Looping;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Mine › 我的订单 lists my shop orders by state; an unpaid one goes back to payment. */
@RunWith(RobolectricTestRunner.class)
public class KKDDActivityTest {

    private StandInServer server;   // one per test: each starts with no orders

    @Before
    public void startServer() throws Exception {
        server = new StandInServer().start();
        Shop.login();
        // kdList is static, so it is cleared first; otherwise a cart left by another test would
        // add lines to the saved order.
        SHTApp.kdList.clear();
        SHTApp.kdList.add(Shop.noodles(2));
    }

    @After
    public void stopServer() {
        server.stop();
        Shop.leave();
    }

    /** An order of store 8 saved for the logged-in user, as the submit page saves it; returns its id. */
    private String placeOrder() throws Exception {
        // Form-encoded body for the save_order call. The ticket ties the order to the logged-in
        // user, and productCart is the cart JSON built from kdList, so setup must have filled
        // kdList first.
        String body = "c=Shop&a=save_order&store_id=8&ticket=" + URLEncoder.encode(SHTApp.ticket, "UTF-8")
                + "&productCart=" + URLEncoder.encode(SHTApp.getPayParamaString("8"), "UTF-8");
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/appapi.php").openConnection();
        // With doOutput set, writing to the output stream sends the request as a POST.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            // The reply is read whole and parsed as JSON, and the new id is taken from
            // result.order_id. If that key is missing, getString throws and the test fails.
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("result").getString("order_id");
        }
    }

    /**
     * The one-element array lets the lambda below reach the list view, which is only found after
     * the activity exists. It also hands the view back to the caller alongside the returned
     * activity.
     */
    private static Activity open(ListView[] list) {
        Activity activity = Robolectric.buildActivity(KKDDActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), KKDDActivity.class)).setup().get();
        list[0] = activity.findViewById(R.id.can_content_view);
        // Polls for up to 10 seconds, until the first load has answered and the adapter holds
        // exactly one row: the single order this test placed.
        assertTrue(Looping.idleUntil(() -> list[0].getAdapter() != null && list[0].getAdapter().getCount() == 1, 10_000));
        return activity;
    }

    @Test
    public void anUnpaidOrderIsListedAndGoesBackToPayment() throws Exception {
        String orderId = placeOrder();

        ListView[] list = new ListView[1];
        Activity activity = open(list);
        assertNull(server.last("Shop/order_list").param("status"));   // the "all" tab sends no filter
        // getView with no recycled view inflates a fresh row for position 0, so its texts can be
        // read without a layout pass.
        View row = list[0].getAdapter().getView(0, null, list[0]);
        assertEquals("示例小店", ((TextView) row.findViewById(R.id.sjname)).getText().toString());
        TextView pay = row.findViewById(R.id.btn_sure);
        assertEquals("去支付", pay.getText().toString());

        pay.performClick();
        // Robolectric records started activities instead of launching them, so the intent is read
        // back from the activity's shadow.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConfirmOrderActivityNewVersion.class.getName(), next.getComponent().getClassName());
        assertEquals(orderId, next.getStringExtra("orderId"));
        assertEquals("shop", next.getStringExtra("type"));
    }

    @Test
    public void aPaidOrderLeavesTheToPayTab() throws Exception {
        // The order is marked paid before the screen opens, so the first unfiltered load still
        // lists it.
        server.markPaid(placeOrder());

        ListView[] list = new ListView[1];
        Activity activity = open(list);   // the "all" tab shows it
        // Tapping the to-pay tab sends a new order_list request. The wait passes only when that
        // request carries status -1 and the list is empty, so the earlier unfiltered answer cannot
        // satisfy it.
        activity.findViewById(R.id.re_dfk).performClick();
        assertTrue(Looping.idleUntil(() -> "-1".equals(server.last("Shop/order_list").param("status"))
                && list[0].getAdapter().getCount() == 0, 10_000));
        // Once the filtered list has no rows, the screen shows its tv_nodate view.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_nodate).getVisibility());
    }
}
