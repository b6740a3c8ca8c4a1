/*
 * Follows a coupon choice from the pay screen to DiscountCardActivity and back, reusing
 * ConfirmOrderPayTest's start and open helpers with the group order type. openCoupons taps a
 * coupon row, catches the started-for-result intent instead of letting it run, and builds the
 * coupon screen from that same intent. Each test picks or declines a coupon and checks the result
 * code and extras. It then hands the result back to the pay screen with receiveResult and waits
 * for a fresh Pay/check carrying the choice.
 */
package com.torvinex.yxz.webpay;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.ConfirmOrderActivityNewVersion;
import com.torvinex.yxz.activity.DiscountCardActivity;
import com.torvinex.yxz.server.StandInServer;
import com.torvinex.yxz.testing.Looping;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pick a coupon for an order (DiscountCardActivity, opened from the pay screen, and its answer back). */
@RunWith(RobolectricTestRunner.class)
public class DiscountCardTest {

    /**
     * Stopped in tearDown; null if a test fails before starting one.
     */
    private StandInServer server;
    /** what the pay screen started for a result */
    private Intent asked;

    /**
     * SHTApp.area_id as it was before the test, restored in tearDown.
     */
    private String areaId;

    /** what the start leaves for every later request (Config/index: now_lang, area_id) */
    @Before
    public void appStarted() {
        areaId = SHTApp.area_id;
        SHTApp.area_id = "1";
        SHTApp.now_lang_value = "chinese";
    }

    @After
    public void tearDown() {
        SHTApp.area_id = areaId;
        if (server != null) {
            server.stop();
        }
    }

    private DiscountCardActivity openCoupons(ConfirmOrderActivityNewVersion pay, int row) {
        pay.findViewById(row).performClick();
        // Robolectric records the for-result start without running it, so the coupon activity is
        // built by hand from the same intent.
        ShadowActivity.IntentForResult forResult = shadowOf(pay).getNextStartedActivityForResult();
        assertEquals(DiscountCardActivity.class.getName(), forResult.intent.getComponent().getClassName());
        // Both coupon rows start the coupon screen with request code 10001, and a chosen coupon
        // answers with result code 10001 too.
        assertEquals(10001, forResult.requestCode);
        asked = forResult.intent;
        // Kept so receiveResult can match the pay screen's own request.
        return Robolectric.buildActivity(DiscountCardActivity.class, asked).setup().get();
    }

    @Test
    public void chosenCouponGoesBackIntoThePayment() throws IOException {
        server = ConfirmOrderPayTest.start(null);
        ConfirmOrderActivityNewVersion pay = ConfirmOrderPayTest.open(server, "group");
        DiscountCardActivity coupons = openCoupons(pay, R.id.re_ptyhq);
        ListView list = coupons.findViewById(R.id.listview);
        assertTrue(Looping.idleUntil(() -> list.getAdapter().getCount() == 2, 10000));
        StandInServer.Recorded couponAsk = server.last("My/new_select_coupon");
        assertEquals("1001", couponAsk.param("order_id"));
        assertEquals("group", couponAsk.param("type"));
        // The re_ptyhq row asks for system coupons; re_sjyhq in the other test asks for mer.
        assertEquals("system", couponAsk.param("coupon_type"));

        // Lays out the list rows so performItemClick has a row view to click.
        shadowOf(list).populateItems();
        // Position 1 is the coupon with id 502.
        shadowOf(list).performItemClick(1);
        assertTrue(coupons.isFinishing());
        assertEquals(10001, shadowOf(coupons).getResultCode());
        assertEquals("502", shadowOf(coupons).getResultIntent().getStringExtra("id"));

        // Counted before the result so the wait is for a Pay/check the result sends, not an
        // earlier one.
        long before = ConfirmOrderPayTest.checks(server);
        shadowOf(pay).receiveResult(asked, 10001, shadowOf(coupons).getResultIntent());
        assertTrue(Looping.idleUntil(() -> ConfirmOrderPayTest.checks(server) > before, 10000));
        assertEquals("502", server.last("Pay/check").param("system_coupon_id"));
        assertEquals("1", server.last("Pay/check").param("use_sys_coupon"));
        TextView toPay = pay.findViewById(R.id.te_hxpay);
        assertTrue(Looping.idleUntil(() -> toPay.getText().toString().endsWith("46.5"), 10000));   // 56.5 - 8 - 2 (wx_cheap)
        assertEquals("满45减8", ((TextView) pay.findViewById(R.id.te_sys_discount)).getText().toString());
    }

    @Test
    public void noCouponAnswersWithoutOne() throws IOException {
        server = ConfirmOrderPayTest.start(null);
        ConfirmOrderActivityNewVersion pay = ConfirmOrderPayTest.open(server, "group");
        DiscountCardActivity coupons = openCoupons(pay, R.id.re_sjyhq);
        ListView list = coupons.findViewById(R.id.listview);
        assertTrue(Looping.idleUntil(() -> list.getAdapter().getCount() == 2, 10000));
        assertEquals("mer", server.last("My/new_select_coupon").param("coupon_type"));

        coupons.findViewById(R.id.no_use).performClick();
        // 11001 marks no coupon, and the type extra says which kind was dropped.
        assertEquals(11001, shadowOf(coupons).getResultCode());
        assertEquals("mer", shadowOf(coupons).getResultIntent().getStringExtra("type"));

        long before = ConfirmOrderPayTest.checks(server);
        shadowOf(pay).receiveResult(asked, 11001, shadowOf(coupons).getResultIntent());
        assertTrue(Looping.idleUntil(() -> ConfirmOrderPayTest.checks(server) > before, 10000));
        // After a no-coupon answer for mer, the pay screen turns use_mer_coupon off and sends no
        // merchant_coupon_id.
        assertEquals("0", server.last("Pay/check").param("use_mer_coupon"));
        assertEquals(null, server.last("Pay/check").param("merchant_coupon_id"));
    }
}
