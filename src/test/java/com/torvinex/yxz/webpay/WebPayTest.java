/*
 * Opens WebPayActivity with the extras of an online shop payment and drives its WebView by hand,
 * calling the WebViewClient's callbacks and the activity's bridge methods as the page would. It
 * checks that the cashier asks the finished page for its source and hands a paid order page on to
 * WebViewActivity4 only once. It also checks that the page's appbackmonitor() takes the back key
 * when the source has one, and that a link to the user's centre closes the cashier. Both ways of
 * leaving broadcast com.webview.pay.huidiao.
 */
package com.torvinex.yxz.webpay;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.activity.WebPayActivity;
import com.torvinex.yxz.activity.WebViewActivity4;
import com.torvinex.yxz.testing.Looping;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web cashier (WebPayActivity), opened as the pay screen does for "other" payment methods. */
@RunWith(RobolectricTestRunner.class)
public class WebPayTest {

    /**
     * When the cashier's page starts loading this order page, the payment counts as done and the
     * page moves into the app.
     */
    private static final String RESULT_PAGE = "http://127.0.0.1/wap.php?c=Shop&a=order_detail&order_id=1001";

    private WebPayActivity open() {
        // the extras of ConfirmOrderActivityNewVersion.doOnLinePay
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebPayActivity.class)
                .putExtra("_paytype", "offline").putExtra("orderId", "1001").putExtra("type", "shop")
                .putExtra("card_id", (String) null).putExtra("coupon_id", (String) null)
                .putExtra("use_score", "0").putExtra("score_deducte", "0.0").putExtra("score_used_count", "0")
                .putExtra("use_sys_coupon", "1").putExtra("use_mer_coupon", "1")
                .putExtra("use_merchant_money", "0").putExtra("use_balance_money", "0");
        return Robolectric.buildActivity(WebPayActivity.class, intent).setup().get();
    }

    private static WebView webView(WebPayActivity activity) {
        // The activity adds its WebView as the first child of R.id.add.
        return (WebView) ((ViewGroup) activity.findViewById(R.id.add)).getChildAt(0);
    }

    @Test
    public void cashierPageAsksForItsSourceAndAPaidOrderGoesOnInTheApp() {
        WebPayActivity activity = open();
        assertEquals("支付中心", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        WebView web = webView(activity);
        ShadowWebView shadow = shadowOf(web);
        assertSame(activity, shadow.getJavascriptInterface("lifepasslogin"));
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // Robolectric loads no page, so the test reports the finish itself; the activity answers
        // by loading a javascript: URL that passes the page source to showSource.
        shadow.getWebViewClient().onPageFinished(web, "https://www.shop.example/source/wap.php?c=Pay&a=go_pay");
        assertTrue(shadow.getLastLoadedUrl().startsWith("javascript:window.lifepasslogin.showSource("));

        // the page went on to the paid order
        shadow.getWebViewClient().onPageStarted(web, RESULT_PAGE, null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity4.class.getName(), next.getComponent().getClassName());
        assertEquals(RESULT_PAGE, next.getStringExtra("url"));
        assertTrue(activity.isFinishing());
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertTrue(broadcasts.stream().anyMatch(i -> "com.webview.pay.huidiao".equals(i.getAction())));
        // only once, however often the page starts
        shadow.getWebViewClient().onPageStarted(web, RESULT_PAGE, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void pageWithBackMonitorGetsTheBackKey() {
        WebPayActivity activity = open();
        WebView web = webView(activity);
        // the page answers showSource; back then goes to the page's appbackmonitor()
        activity.showSource("<head><script>function appbackmonitor(){}</script></head>");
        // showSource's answer is acted on through the main looper; the condition is never true, so
        // this just runs the looper for the full 300 before back is pressed.
        Looping.idleUntil(() -> false, 300);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("javascript:appbackmonitor()", shadowOf(web).getLastLoadedUrl());

        // Without appbackmonitor in the source, back closes the cashier.
        activity.showSource("<head></head>");
        Looping.idleUntil(() -> false, 300);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOnAPageWithBackMonitorKeepsTheCashierOpen() {
        WebPayActivity activity = open();
        activity.showSource("<head><script>function appbackmonitor(){}</script></head>");
        Looping.idleUntil(() -> false, 300);
        // true means the activity consumed the key, so the cashier is not closed.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void myCenterLinkClosesTheCashier() {
        WebPayActivity activity = open();
        WebView web = webView(activity);
        // The pay result page is left to the WebView (false) and the cashier stays open.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/wap.php?c=Pay&a=pay_result"));
        assertFalse(activity.isFinishing());

        // The user's centre link is taken over (true): the cashier finishes and sends the same
        // broadcast as after a payment.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/wap.php?c=My&a=index"));
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.webview.pay.huidiao".equals(i.getAction())));
    }
}
