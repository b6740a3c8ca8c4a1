/*
 * Drives ConfirmOrderActivityNewVersion, opened through ConfirmOrderPayTest's server, with WeChat
 * pay answers delivered as an intent that starts WXPayEntryActivity. A cancel gives a failure
 * toast and no server call. A paid answer makes the screen ask the server's Pay/app_weixin_back,
 * and only when the server has the order as paid does the screen open WebPayActivity on the result
 * page. The test sets static SHTApp fields, and tearDown puts them back and stops the server.
 */
package com.torvinex.yxz.webpay;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.ConfirmOrderActivityNewVersion;
import com.torvinex.yxz.activity.WebPayActivity;
import com.torvinex.yxz.server.StandInServer;
import com.torvinex.yxz.testing.Looping;
import com.torvinex.yxz.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WeChat answers a payment by starting WXPayEntryActivity; the pay screen takes the result (cancelled, paid). */
@RunWith(RobolectricTestRunner.class)
public class WeixinPayResultTest {

    private StandInServer server;

    @After
    public void tearDown() {
        server.stop();
        SHTApp.api = null;
        SHTApp.WEIXINAPPID = "";
        SHTApp.area_id = null;
        SHTApp.now_lang_value = null;
    }

    /** WeChat's part: the pay response as the WeChat SDK puts it into the intent that starts WXPayEntryActivity. */
    private static void weChatAnswers(int errCode) {
        Application app = RuntimeEnvironment.getApplication();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = "wx201410272009395522657a690389285100";
        Bundle bundle = new Bundle();
        // toBundle writes the response, errCode included, into the extras WXPayEntryActivity
        // reads.
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=" + SHTApp.WEIXINAPPID;
        int sdkVersion = Build.VERSION.SDK_INT;
        // content, sdkVersion and the package name go both into their own extras and into the
        // _mmessage_checksum value, so they must change together.
        Intent intent = new Intent(app, WXPayEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", a.a(content, sdkVersion, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_PAY_BY_WX);
        // Only create() runs: the entry activity handles the answer in onCreate and finishes
        // itself, which the assertion checks.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, intent).create().get().isFinishing());
    }

    @Test
    public void cancelledOrUnpaidSaysFailedAndPaidOpensTheResultPage() throws Exception {
        server = ConfirmOrderPayTest.start(null);
        SHTApp.area_id = "1";                           // what the start leaves (Config/index) ...
        SHTApp.now_lang_value = "chinese";
        SHTApp.WEIXINAPPID = "wx0000000000000000";
        SHTApp.initApi();                               // ... and the WeChat API it sets up
        ConfirmOrderActivityNewVersion activity = ConfirmOrderPayTest.open(server, "shop");

        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));   // the screen says so 200 ms later
        assertEquals("支付失败！", ShadowToast.getTextOfLatestToast());
        // A cancel never reaches the server: no app_weixin_back request was made.
        assertNull(server.last("Pay/app_weixin_back"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // WeChat says paid, but the server has no payment for the order: no result page
        weChatAnswers(BaseResp.ErrCode.ERR_OK);
        assertTrue(Looping.idleUntil(() -> server.last("Pay/app_weixin_back") != null, 10000));
        // After the request is seen, the looper runs 300 more so that a late start of the result
        // page would show up below.
        Looping.idleUntil(() -> false, 300);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // From here the server reports order 1001 as paid when the screen checks.
        server.markPaid("1001");
        weChatAnswers(BaseResp.ErrCode.ERR_OK);
        Intent[] started = new Intent[1];
        // The array lets the lambda keep the intent it takes; each getNextStartedActivity call
        // removes the intent it returns.
        assertTrue(Looping.idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null, 10000));
        assertEquals("1001", server.last("Pay/app_weixin_back").param("order_id"));
        assertEquals(WebPayActivity.class.getName(), started[0].getComponent().getClassName());
        // The result page URL is the server's own address with the order id appended.
        assertEquals(server.url() + "/wap.php?c=Pay&a=result&order_id=1001", started[0].getStringExtra("url"));
    }
}
