package com.torvinex.yxz.home;

import android.Manifest;
import android.content.Intent;

import com.torvinex.yxz.R;
import com.torvinex.yxz.activity.KDSearchActivity_DIANWAI;
import com.torvinex.yxz.activity.MainActivity;
import com.torvinex.yxz.activity.ScanActivity;
import com.torvinex.yxz.activity.WebViewActivity;
import com.torvinex.yxz.qrcode.CaptureActivity;
import com.torvinex.yxz.server.StandInServer;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job #15: scan. The scanner screen opens up to the camera; there is none here, so the test hands the read code to the scanner's
 * handleDecode, and the scanner's result goes back to MainActivity as Android delivers it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    private static StandInServer server;
    private ActivityController<MainActivity> main;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void camera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        Home.reset(main);
    }

    /** Opens the scanner the home page started for a result, reads the code, and returns its result to MainActivity. */
    private void scan(int button, Class<? extends CaptureActivity> scanner, String read) {
        main.get().findViewById(button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(scanner.getName(), started.intent.getComponent().getClassName());
        shadowOf(main.get()).getNextStartedActivity();   // the same start, as a plain one
        CaptureActivity screen = Robolectric.buildActivity(scanner, started.intent).setup().get();
        screen.handleDecode(read);
        ShadowActivity shadow = shadowOf(screen);
        shadowOf(main.get()).receiveResult(started.intent, shadow.getResultCode(), shadow.getResultIntent());
    }

    /** 扫码 (erweima): a product barcode is looked up (Shop_new/barcodeGetName) and its goods are searched in the shops. */
    @Test
    public void barcodeFindsTheGoods() {
        main = Home.open();
        scan(R.id.erweima, CaptureActivity.class, "6901234567892");
        Intent found = Home.next(5_000);
        assertEquals("6901234567892", server.last("Shop_new/barcodeGetName").param("barcode"));
        assertEquals(KDSearchActivity_DIANWAI.class.getName(), found.getComponent().getClassName());
        assertEquals("牛肉面", found.getStringExtra("name"));
        assertEquals("6901234567892", found.getStringExtra("sysCode"));
    }

    /** A code that is no 13-digit barcode is turned down without asking the server. */
    @Test
    public void otherCodeIsTurnedDown() {
        main = Home.open();
        int asked = Home.count(server, "Shop_new/barcodeGetName");
        scan(R.id.erweima, CaptureActivity.class, "12345678");
        assertEquals("暂时只支持扫描商品条形码", ShadowToast.getTextOfLatestToast());
        assertEquals(asked, Home.count(server, "Shop_new/barcodeGetName"));
    }

    /** 扫一扫 (li_new_sys): a scanned link opens in the web view. */
    @Test
    public void scannedLinkOpensInTheWebView() {
        main = Home.open();
        scan(R.id.li_new_sys, ScanActivity.class, "http://127.0.0.1/wap.php?c=Shop&a=index");
        Intent page = Home.next(1_000);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/wap.php?c=Shop&a=index", page.getStringExtra("url"));
    }
}
