/*
 * Drives WebViewActivity and its sibling screens under Robolectric: a screen is built on a local
 * page URL, the object it registered as "lifepasslogin" is fetched from the web view, and its
 * methods are called as page script would call them. A StandInServer is started once before all
 * tests and stopped once after them. Some tests change static SHTApp fields (Log, Lat, LocateName,
 * ticket) and put the old values back in finally blocks, so later tests see them unchanged. The
 * helpers build screens, find the web view, drain the queue of started pay screens, and run a call
 * on a separate "JavaBridge" thread before idling the main looper.
 */
package com.torvinex.yxz.webpay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.ConfirmOrderActivityNewVersion;
import com.torvinex.yxz.activity.PGrounpActivity;
import com.torvinex.yxz.activity.WebViewActivity;
import com.torvinex.yxz.activity.WebViewActivity2;
import com.torvinex.yxz.activity.WebViewActivity3;
import com.torvinex.yxz.activity.WebViewActivity4;
import com.torvinex.yxz.server.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A web page in WebViewActivity, calling the app through the JS bridge "lifepasslogin" as the page's script does. */
@RunWith(RobolectricTestRunner.class)
public class WebViewBridgeTest {

    /**
     * Group detail page on the loopback address; most tests open it, and the login test treats it
     * as the page's own site.
     */
    private static final String PAGE = "http://127.0.0.1/wap.php?c=Group&a=detail&group_id=12";

    /**
     * Shared by every test in the class.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().start();   // the screens' own requests (e.g. locationChange) stay on this machine
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private WebViewActivity open(String url) {
        // The "url" extra is what the screen loads; the first test checks that the web view's last
        // loaded URL equals it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", url);
        // setup() runs the lifecycle through resume, so the web view exists and the bridge is
        // registered before a test calls it.
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static WebView webView(WebViewActivity activity) {
        // The web view is taken as the first child of li_webview; the cast fails if the layout
        // puts another view first.
        return (WebView) ((ViewGroup) activity.findViewById(R.id.li_webview)).getChildAt(0);
    }

    /** the object the page reaches as window.lifepasslogin */
    private static WebViewActivity bridge(WebViewActivity activity) {
        Object bridge = shadowOf(webView(activity)).getJavascriptInterface("lifepasslogin");
        // Passing this check means the screen registered itself as the interface, so calls on the
        // result reach the screen as page calls would.
        assertSame(activity, bridge);
        return (WebViewActivity) bridge;
    }

    /** the pay screens the page has started, in order (the screen also asks for storage permission) */
    private static List<Intent> payScreens(WebViewActivity activity) {
        List<Intent> found = new ArrayList<>();
        // Each call removes one started-for-result intent, so the loop empties the queue; a second
        // payScreens call on the same screen finds nothing, and other started intents such as the
        // permission request are skipped.
        for (ShadowActivity.IntentForResult r; (r = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            if (r.intent.getComponent() != null && r.intent.getComponent().getClassName().equals(ConfirmOrderActivityNewVersion.class.getName())) {
                // Every pay screen must be started with request code 130.
                assertEquals(130, r.requestCode);
                found.add(r.intent);
            }
        }
        return found;
    }

    @Test
    public void pageIsLoadedAndItsPayCheckOpensThePayScreenOnce() {
        WebViewActivity activity = open(PAGE);
        assertEquals(PAGE, shadowOf(webView(activity)).getLastLoadedUrl());

        bridge(activity).payCheck("group", "77");
        bridge(activity).payCheck("group", "77"); // a second tap while the pay screen opens
        List<Intent> pay = payScreens(activity);
        // Two payCheck calls in a row must start exactly one pay screen.
        assertEquals(1, pay.size());
        assertEquals("group", pay.get(0).getStringExtra("type"));
        assertEquals("77", pay.get(0).getStringExtra("orderId"));
    }

    @Test
    public void payCheckNewPassesTheCouponChoiceOrLetsThePayScreenChoose() {
        WebViewActivity activity = open(PAGE);
        // With showCoupon false the page's own choice is passed on: true becomes "1", false
        // becomes "0", and both coupon ids are copied as given.
        bridge(activity).payCheckNew("{\"type\":\"shop\",\"orderID\":\"1001\",\"showCoupon\":false,"
                + "\"system_coupon_id\":\"8\",\"merchant_coupon_id\":\"9\",\"use_sys_coupon\":true,\"use_mer_coupon\":false}");
        Intent pay = payScreens(activity).get(0);
        assertEquals("1001", pay.getStringExtra("orderId"));
        assertEquals("1", pay.getStringExtra("use_sys_coupon"));
        assertEquals("0", pay.getStringExtra("use_mer_coupon"));
        assertEquals("8", pay.getStringExtra("system_coupon_id"));
        assertEquals("9", pay.getStringExtra("merchant_coupon_id"));

        // A fresh screen, so its queue of started intents is empty again.
        activity = open(PAGE);
        // With showCoupon true, use_sys_coupon is sent as "1" even though the page sent false, and
        // the ids it left out arrive as empty strings.
        bridge(activity).payCheckNew("{\"type\":\"shop\",\"orderID\":\"1001\",\"showCoupon\":true,\"use_sys_coupon\":false}");
        pay = payScreens(activity).get(0);
        assertEquals("1", pay.getStringExtra("use_sys_coupon"));
        assertEquals("", pay.getStringExtra("system_coupon_id"));
        assertEquals("", pay.getStringExtra("merchant_coupon_id"));
    }

    @Test
    public void getLocationAnswersTheAppsPlace() {
        WebViewActivity activity = open(PAGE);
        // The static location is saved here and restored in finally, so other tests do not see
        // these values.
        double log = SHTApp.Log, lat = SHTApp.Lat;
        String name = SHTApp.LocateName;
        try {
            SHTApp.Log = 113.26;
            SHTApp.Lat = 23.13;
            SHTApp.LocateName = "在天河路附近";
            // The expected answer is longitude, then latitude, then only the middle part of
            // LocateName, joined by commas.
            assertEquals("113.26,23.13,天河路", bridge(activity).getLocation(false));
        } finally {
            SHTApp.Log = log;
            SHTApp.Lat = lat;
            SHTApp.LocateName = name;
        }
    }

    @Test
    public void aPinGroupLinkOpensThePinGroupWithItsGroupId() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity3.class).putExtra("url", PAGE);
        WebViewActivity3 activity = Robolectric.buildActivity(WebViewActivity3.class, intent).setup().get();
        WebView web = (WebView) ((ViewGroup) activity.findViewById(R.id.li_webview)).getChildAt(0);
        String link = "http://127.0.0.1/wap.php?c=Group&a=detail&group_id=12&pin_num=3";   // pin_num last
        // A true result means the screen handles the link itself instead of letting the web view
        // load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Skips any other screens started first; if PGrounpActivity never starts, next ends as
        // null and the next line throws.
        while (next != null && !PGrounpActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        // group_id is read from the link's query even though pin_num comes after it.
        assertEquals("12", next.getStringExtra("group_id"));
    }

    @Test
    public void navigationOffersAnInstalledMapApp() {
        // Installing this package gives the screen a map app it can offer.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(mapApp("com.autonavi.minimap"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity2.class).putExtra("url", PAGE);
        WebViewActivity2 activity = Robolectric.buildActivity(WebViewActivity2.class, intent).setup().get();
        activity.startToNavigation("121.49", "31.24", "示例奶茶店");
        shadowOf(Looper.getMainLooper()).idle();   // the choice is shown on the UI thread
        PopupWindow choose = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The choice must be on screen after the looper is idled, and no toast may have been
        // shown.
        assertTrue(choose != null && choose.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** the page's call made on a thread of its own, as the web view's JavaBridge thread makes it; what it threw */
    static Throwable onBridgeThread(Runnable call) throws InterruptedException {
        // Carries whatever the worker thread threw back to the caller.
        AtomicReference<Throwable> failed = new AtomicReference<>();
        Thread bridge = new Thread(() -> {
            try {
                call.run();
            } catch (Throwable t) {
                failed.set(t);
            }
        }, "JavaBridge");
        bridge.start();
        // Joining first means all work the call posted to the main looper is queued before idle()
        // runs it.
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
        // Null means the call finished without throwing.
        return failed.get();
    }

    @Test
    public void navigationAskedFromTheBridgeThreadOffersTheMapAppOnEachScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(mapApp("com.autonavi.minimap"));
        WebViewActivity one = open(PAGE);
        WebViewActivity2 two = start(WebViewActivity2.class);
        WebViewActivity3 three = start(WebViewActivity3.class);
        WebViewActivity4 four = start(WebViewActivity4.class);
        // The same navigation call is made on each of the four screens.
        for (Runnable navigate : new Runnable[] {() -> one.startToNavigation("121.49", "31.24", "示例奶茶店"),
                () -> two.startToNavigation("121.49", "31.24", "示例奶茶店"), () -> three.startToNavigation("121.49", "31.24", "示例奶茶店"),
                () -> four.startToNavigation("121.49", "31.24", "示例奶茶店")}) {
            assertNull(onBridgeThread(navigate));
            PopupWindow choose = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(choose != null && choose.isShowing());
            // Dismissing matters: if a later screen opened no popup, the latest one would still be
            // this dismissed one, and the isShowing check would fail.
            choose.dismiss();
        }
    }

    /**
     * Builds the smallest PackageInfo the package manager will install, with the same package name
     * on the package and its ApplicationInfo.
     */
    static PackageInfo mapApp(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        return info;
    }

    /** the page shown becomes url (as when the user follows a link), then it asks for the login: what the web view is last told */
    private static String askLoginOn(Activity activity, String url, Runnable startJsToJavaFunction) {
        WebView web = (WebView) ((ViewGroup) activity.findViewById(R.id.li_webview)).getChildAt(0);
        // Telling the client a page has started makes url the screen's current page before the
        // login is asked for.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        startJsToJavaFunction.run();
        shadowOf(Looper.getMainLooper()).idle();
        // The last URL the web view was told to load, which may be the javascript refresh call.
        return shadowOf(web).getLastLoadedUrl();
    }

    private static <T extends Activity> T start(Class<T> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("url", PAGE);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void aLinkedPageOfAnotherSiteGetsNoLoginTicket() {
        // Saved and restored in finally so other tests see the original ticket.
        String ticket = SHTApp.ticket;
        SHTApp.ticket = "t-1";
        try {
            // The javascript call that would hand the ticket and deviceUuid to the page.
            String refresh = "javascript:refresh('t-1','" + SHTApp.deviceUuid + "')";
            String other = "https://www.example.org/news.html";
            WebViewActivity one = open(PAGE);
            // The other site is asked first on each screen: if PAGE came first, the refresh would
            // stay the last loaded URL and the assertNotEquals check would fail.
            assertNotEquals(refresh, askLoginOn(one, other, one::startJsToJavaFunction));
            assertEquals(refresh, askLoginOn(one, PAGE, one::startJsToJavaFunction));
            WebViewActivity2 two = start(WebViewActivity2.class);
            assertNotEquals(refresh, askLoginOn(two, other, two::startJsToJavaFunction));
            assertEquals(refresh, askLoginOn(two, PAGE, two::startJsToJavaFunction));
            WebViewActivity3 three = start(WebViewActivity3.class);
            assertNotEquals(refresh, askLoginOn(three, other, three::startJsToJavaFunction));
            assertEquals(refresh, askLoginOn(three, PAGE, three::startJsToJavaFunction));
            WebViewActivity4 four = start(WebViewActivity4.class);
            assertNotEquals(refresh, askLoginOn(four, other, four::startJsToJavaFunction));
            assertEquals(refresh, askLoginOn(four, PAGE, four::startJsToJavaFunction));
        } finally {
            SHTApp.ticket = ticket;
        }
    }

    @Test
    public void shareSheetOpensWhenThePageAsksFromTheBridgeThread() throws Exception {
        // bridge() also checks that the screen is the registered interface.
        WebViewActivity activity = bridge(open(PAGE));
        // Runs the share call on the bridge thread with a full share payload; it must throw
        // nothing.
        assertNull(onBridgeThread(() -> activity.shareWeChatNew("{\"imgUrl\":\"http://127.0.0.1/a.png\",\"tTitle\":\"团购\",\"tContent\":\"好店\","
                + "\"sendFriendLink\":\"" + PAGE + "\",\"share_wx_info\":{\"userName\":\"gh_1\",\"path\":\"p\",\"image\":\"i\",\"title\":\"t\"}}")));
        // The looper has already been idled, so the sheet posted to the UI thread is the latest
        // dialog and is showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void homePageIsNotOpenedInAWebView() {
        WebViewActivity activity = open("http://127.0.0.1/wap.php?c=Home&a=index");
        // For the home page URL the screen finishes itself instead of showing it.
        assertTrue(activity.isFinishing());
    }
}
