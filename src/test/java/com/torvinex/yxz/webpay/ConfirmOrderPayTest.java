package com.torvinex.yxz.webpay;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.ConfirmOrderActivityNewVersion;
import com.torvinex.yxz.activity.WebPayActivity;
import com.torvinex.yxz.dialog.InteractiveSingleBtnDialog;
import com.torvinex.yxz.server.StandInServer;
import com.torvinex.yxz.testing.OwnData;
import com.torvinex.yxz.testing.Looping;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pay an order on ConfirmOrderActivityNewVersion (WeChat, Bestpay, balance), opened as the order pages open it. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmOrderPayTest {

    /**
     * Kept per test, not shared: each test starts a server with its own answers, and tearDown
     * stops it only if one was started.
     */
    private StandInServer server;
    private String areaId;

    /** The stand-in with the answers of src/test/resources/webpay/<ownData> in front of its own data (null: its own only). */
    static StandInServer start(String ownData) throws IOException {
        return OwnData.start(ownData == null ? null : "src/test/resources/webpay/" + ownData);
    }

    /** Opens the pay screen as KDSubmitActivityNewVersion does after order 1001 was saved, and waits for its pay methods. */
    static ConfirmOrderActivityNewVersion open(StandInServer server, String type) {
        // Both coupons are on, merchant money and balance are off, and the coupon ids are empty;
        // the balance test later sees use_balance_money switch to 1 once the balance is turned on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivityNewVersion.class)
                .putExtra("type", type).putExtra("orderId", "1001")
                .putExtra("use_sys_coupon", "1").putExtra("use_mer_coupon", "1")
                .putExtra("use_merchant_money", "0").putExtra("use_balance_money", "0")
                .putExtra("system_coupon_id", "").putExtra("merchant_coupon_id", "");
        ConfirmOrderActivityNewVersion activity = Robolectric.buildActivity(ConfirmOrderActivityNewVersion.class, intent).setup().get();
        // Waits up to 10 s for at least two Pay/check requests since the server started and for
        // re_main to be visible; the assert message names this step if it times out.
        assertTrue("pay screen loaded", Looping.idleUntil(() -> checks(server) >= 2
                && activity.findViewById(R.id.re_main).getVisibility() == View.VISIBLE, 10000));
        return activity;
    }

    static long checks(StandInServer server) {
        // Counts every recorded request to Pay/check over the server's whole life, so callers
        // compare against a running total such as >= 3 after one more check.
        return server.requests().stream().filter(r -> "Pay/check".equals(r.endpoint())).count();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** what the start leaves for every later request (Config/index: now_lang, area_id) */
    @Before
    public void appStarted() {
        // Kept so that tearDown can restore it; area_id "1" and the language "chinese" are the
        // values later requests carry.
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

    private ConfirmOrderActivityNewVersion payWith(int method) {
        ConfirmOrderActivityNewVersion activity = open(server, "shop");
        LinearLayout payway = activity.findViewById(R.id.payway);
        // method is the index of a child of the payway list; for example, 2 is the row that the
        // bestpay tests expect to send pay_type yzfpay.
        payway.getChildAt(method).performClick();
        assertTrue(payway.getChildAt(method).findViewById(R.id.checked).isSelected());
        // Waits for a third check on top of the two that open waited for. The result is not
        // asserted, so if no check arrives the test only loses up to 10 s before confirming.
        Looping.idleUntil(() -> checks(server) >= 3, 10000);
        activity.findViewById(R.id.comfirm).performClick();
        assertTrue(Looping.idleUntil(() -> server.last("Pay/go_pay") != null, 10000));
        return activity;
    }

    @Test
    public void weChatPayAsksForThePayOrderAndStaysUnpaid() throws IOException {
        server = start(null);
        ConfirmOrderActivityNewVersion activity = open(server, "shop");
        StandInServer.Recorded check = server.last("Pay/check");
        assertEquals("1001", check.param("order_id"));
        assertEquals("shop", check.param("type"));
        LinearLayout payway = activity.findViewById(R.id.payway);
        assertEquals(4, payway.getChildCount());
        assertEquals("微信支付", text(payway.getChildAt(0), R.id.name));
        assertTrue(payway.getChildAt(0).findViewById(R.id.checked).isSelected());
        assertTrue(text(activity.getWindow().getDecorView(), R.id.tv_orderId).contains("20240501123456"));
        // The amount shown here and the stillPay sent below are both 54.5, with no balance used.
        assertTrue(text(activity.getWindow().getDecorView(), R.id.te_hxpay).endsWith("54.5"));

        activity.findViewById(R.id.comfirm).performClick();
        assertTrue(Looping.idleUntil(() -> server.last("Pay/go_pay") != null, 10000));
        StandInServer.Recorded goPay = server.last("Pay/go_pay");
        assertEquals("1001", goPay.param("order_id"));
        assertEquals("weixin", goPay.param("pay_type"));
        assertEquals("54.5", goPay.param("stillPay"));
        // the real WeChat SDK with no WeChat app: the request goes nowhere and nothing says paid
        Looping.idleUntil(() -> false, 300);
        assertNull(server.last("Pay/app_weixin_back"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void bestpayStandInCancels() throws IOException {
        server = start("bestpay");
        ConfirmOrderActivityNewVersion activity = payWith(2);
        assertEquals("yzfpay", server.last("Pay/go_pay").param("pay_type"));
        assertTrue(Looping.idleUntil(() -> "支付取消！".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertNull(server.last("Pay/yzf_back"));
        assertFalse(activity.findViewById(R.id.comfirm).isEnabled()); // locked for 4 s against a second tap
    }

    @Test
    public void balanceThatCoversTheOrderGoesToTheWebCashier() throws IOException {
        server = start("balance");
        ConfirmOrderActivityNewVersion activity = open(server, "shop");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.li_paymain).getVisibility());   // ¥10 to pay until the balance pays it
        activity.findViewById(R.id.checked_ye).performClick();
        assertTrue(Looping.idleUntil(() -> activity.findViewById(R.id.li_paymain).getVisibility() == View.GONE, 10000));
        // The latest check reports use_balance_money 1, matching the balance switch that was
        // turned on.
        assertEquals("1", server.last("Pay/check").param("use_balance_money"));

        activity.findViewById(R.id.comfirm).performClick();
        // With the balance covering the whole order, confirming starts WebPayActivity with the
        // order id and the balance flag as extras.
        Intent cashier = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebPayActivity.class.getName(), cashier.getComponent().getClassName());
        assertEquals("1001", cashier.getStringExtra("orderId"));
        assertEquals("1", cashier.getStringExtra("use_balance_money"));
    }

    @Test
    public void payMethodChosenStaysWhenTheBalanceIsTurnedOff() throws IOException {
        server = start("bestpay");
        ConfirmOrderActivityNewVersion activity = open(server, "shop");
        TextView toPay = activity.findViewById(R.id.te_hxpay);
        activity.findViewById(R.id.checked_ye).performClick();
        assertTrue(Looping.idleUntil(() -> toPay.getText().toString().endsWith("42.2"), 10000));   // 54.5 less the balance 12.3
        LinearLayout payway = activity.findViewById(R.id.payway);
        payway.getChildAt(2).performClick();
        // A fourth check (two on open, one for the balance, one for the method) together with the
        // latest dialog no longer showing means the method choice has settled before the balance
        // is turned off again.
        assertTrue(Looping.idleUntil(() -> checks(server) >= 4 && !ShadowDialog.getLatestDialog().isShowing(), 10000));
        activity.findViewById(R.id.checked_ye).performClick();
        assertTrue(Looping.idleUntil(() -> toPay.getText().toString().endsWith("54.5"), 10000));
        // Turning the balance off brings the amount back to 54.5 but has to leave row 2 selected,
        // so go_pay still sends yzfpay.
        assertTrue(payway.getChildAt(2).findViewById(R.id.checked).isSelected());
        activity.findViewById(R.id.comfirm).performClick();
        assertTrue(Looping.idleUntil(() -> server.last("Pay/go_pay") != null, 10000));
        assertEquals("yzfpay", server.last("Pay/go_pay").param("pay_type"));
    }

    @Test
    public void errorPageForAnAnswerShowsTheFailure() throws IOException {
        server = start("errorpage");   // every answer an HTML error page
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivityNewVersion.class)
                .putExtra("type", "shop").putExtra("orderId", "1001");
        Robolectric.buildActivity(ConfirmOrderActivityNewVersion.class, intent).setup();
        assertTrue(Looping.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof InteractiveSingleBtnDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10000));
        // Answers that are an HTML error page end in this single-button dialog with the
        // request-failed text.
        assertEquals("数据请求失败！", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_description));
    }

    @Test
    public void refusedOrderShowsTheMessageAndCloses() throws IOException {
        server = start("refused");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivityNewVersion.class)
                .putExtra("type", "shop").putExtra("orderId", "1001");
        ConfirmOrderActivityNewVersion activity = Robolectric.buildActivity(ConfirmOrderActivityNewVersion.class, intent).setup().get();
        assertTrue(Looping.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("订单已支付", text(dialog.getWindow().getDecorView(), R.id.dialog_description));
        // Pressing OK on the refusal dialog finishes the screen with result code 88 for the screen
        // that opened it.
        dialog.findViewById(R.id.dialog_ok).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(88, shadowOf(activity).getResultCode());
    }
}
