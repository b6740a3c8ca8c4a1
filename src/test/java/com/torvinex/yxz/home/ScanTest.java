/*
 * Drives the home page's two scan buttons through a running scanner screen. The home page starts a
 * scanner for a result, and the test builds that scanner from the same intent. It then feeds
 * Robolectric's camera a blank NV21 frame followed by one that carries the code, and hands the
 * scanner's result back to MainActivity. The frame helper draws the code with ZXing, so the
 * scanner has to decode a drawn image. Camera permission is granted before each test so that the
 * scanner may open the camera.
 */
package com.torvinex.yxz.home;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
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

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Scan. The scanner screen opens the camera (Robolectric's), the test shows it a preview frame with nothing, then one of
 * the code, and the scanner's result goes back to MainActivity as Android delivers it.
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
        // Granted on the shadow application before MainActivity opens, so the scanner finds the
        // permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        Home.reset(main);
    }

    /** Opens the scanner the home page started for a result, shows it the code, and returns its result to MainActivity. */
    private void scan(int button, Class<? extends CaptureActivity> scanner, BarcodeFormat format, String code) throws Exception {
        main.get().findViewById(button).performClick();
        // The recorded for-result start keeps the intent, and the result must later be returned
        // with that same intent.
        ShadowActivity.IntentForResult started = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(scanner.getName(), started.intent.getComponent().getClassName());
        // Robolectric also lists a for-result start among the plain started activities; taking it
        // off here keeps a later look at the next start from finding the scanner again.
        shadowOf(main.get()).getNextStartedActivity();   // the same start, as a plain one
        // setup runs create, start, resume and visible, so the scanner is on screen just as after
        // a normal launch.
        CaptureActivity screen = Robolectric.buildActivity(scanner, started.intent).setup().get();
        // Robolectric creates no real surface, so surfaceCreated is called by hand before the
        // camera field is read.
        screen.surfaceCreated(((SurfaceView) screen.findViewById(R.id.preview_view)).getHolder());   // the preview is shown
        // camera is a private field of CaptureActivity, read by reflection to reach its shadow and
        // feed it frames; renaming the field breaks this.
        Field field = CaptureActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(screen);
        // A white frame with no code must leave the scanner running, not finished.
        shadowOf(camera).invokePreviewCallback(frame(camera, null, null));
        assertFalse("closed on a frame without a code", screen.isFinishing());
        shadowOf(camera).invokePreviewCallback(frame(camera, format, code));
        ShadowActivity shadow = shadowOf(screen);
        // The scanner's result code and data go back to MainActivity as Android would deliver
        // them, keyed by the original intent.
        shadowOf(main.get()).receiveResult(started.intent, shadow.getResultCode(), shadow.getResultIntent());
    }

    /** A preview frame (NV21) showing the code upright on the portrait screen (the frame is turned a quarter); blank without one. */
    private static byte[] frame(Camera camera, BarcodeFormat format, String code) throws Exception {
        // The buffer size follows the camera's current preview size, so the frame matches the size
        // the scanner expects.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 is a full-size luma plane followed by a half-size interleaved chroma plane, so it
        // takes width*height*3/2 bytes; at 640x480 that is 460 800.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Every byte is set to 255, so the luma plane starts white, and only luma bytes are
        // darkened below.
        Arrays.fill(frame, (byte) 255);
        // Encoded size.height wide and size.width tall, since the frame is turned a quarter
        // relative to the portrait screen.
        BitMatrix upright = code == null ? null : new MultiFormatWriter().encode(code, format, size.height, size.width);
        for (int i = 0; upright != null && i < size.width * size.height; i++) {
            // Pixel i of the landscape frame is at row i / width and column i % width, and it
            // reads the upright point x = height-1-row, y = column, which turns the picture a
            // quarter; with width 640, i = 641 reads x = height-2, y = 1.
            if (upright.get(size.height - 1 - i / size.width, i % size.width)) {
                // Dark luma pixels, value 0, form the code's bars or modules on the white frame.
                frame[i] = 0;
            }
        }
        return frame;
    }

    /** 扫码 (erweima): a product barcode is looked up (Shop_new/barcodeGetName) and its goods are searched in the shops. */
    @Test
    public void barcodeFindsTheGoods() throws Exception {
        main = Home.open();
        scan(R.id.erweima, CaptureActivity.class, BarcodeFormat.EAN_13, "6901234567892");
        Intent found = Home.next(5_000);
        // The server is asked about the scanned digits exactly as they were read.
        assertEquals("6901234567892", server.last("Shop_new/barcodeGetName").param("barcode"));
        assertEquals(KDSearchActivity_DIANWAI.class.getName(), found.getComponent().getClassName());
        // The name 牛肉面 from the barcodeGetName answer is passed on as the search word, together
        // with the barcode itself as sysCode.
        assertEquals("牛肉面", found.getStringExtra("name"));
        assertEquals("6901234567892", found.getStringExtra("sysCode"));
    }

    /** A code that is no 13-digit barcode is turned down without asking the server. */
    @Test
    public void otherCodeIsTurnedDown() throws Exception {
        main = Home.open();
        // Counted before the scan, because the server is shared by all the tests in the class.
        int asked = Home.count(server, "Shop_new/barcodeGetName");
        scan(R.id.erweima, CaptureActivity.class, BarcodeFormat.QR_CODE, "12345678");
        assertEquals("暂时只支持扫描商品条形码", ShadowToast.getTextOfLatestToast());
        // An unchanged count shows the check happens on the phone, before any request is made.
        assertEquals(asked, Home.count(server, "Shop_new/barcodeGetName"));
    }

    /** 扫一扫 (li_new_sys): a scanned link opens in the web view. */
    @Test
    public void scannedLinkOpensInTheWebView() throws Exception {
        main = Home.open();
        // li_new_sys starts ScanActivity, a CaptureActivity subclass, and the scanned link goes
        // straight into the web view's url extra without reaching the server.
        scan(R.id.li_new_sys, ScanActivity.class, BarcodeFormat.QR_CODE, "http://127.0.0.1/wap.php?c=Shop&a=index");
        Intent page = Home.next(1_000);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/wap.php?c=Shop&a=index", page.getStringExtra("url"));
    }
}
