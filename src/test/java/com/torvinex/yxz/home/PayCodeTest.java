/*
 * Checks the pay code from the home page. A logged-in tap shows a ShowCodeDialog, which fetches a
 * code and polls until the server reports a scanned order; the dialog then closes and the order
 * confirmation opens. A guest tap goes to login instead and sends nothing to the server. The poll
 * waits on the main looper, so polledUntil moves the shadow clock forward in half-second steps.
 * The tests set the static SHTApp.ticket, which is global to the run.
 */
package com.torvinex.yxz.home;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.ConfirmOrderActivityNewVersion;
import com.torvinex.yxz.activity.LoginActivity;
import com.torvinex.yxz.activity.MainActivity;
import com.torvinex.yxz.ble.BluetoothLeService;
import com.torvinex.yxz.dialog.ShowCodeDialog;
import com.torvinex.yxz.server.StandInServer;
import com.torvinex.yxz.testing.Looping;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pay code (付款码): the code (ScanPay/get_payid), then polling (ScanPay/scan_order) until a merchant's order opens for payment. */
@RunWith(RobolectricTestRunner.class)
public class PayCodeTest {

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

    @After
    public void tearDown() {
        Home.reset(main);
    }

    /** Idles the main looper with its clock moving on (the poll waits 2 s between asks) until the condition holds. */
    private static boolean polledUntil(BooleanSupplier done) {
        return Looping.idleUntil(() -> {
            // Each check moves the clock 500 ms and runs whatever became due, so a 2 s poll delay
            // passes after four checks; idleUntil stops trying after 10 000 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return done.getAsBoolean();
        }, 10_000);
    }

    @Test
    public void payCodePollsUntilAMerchantScansItThenTheOrderOpens() {
        // A ticket makes the home page treat the user as logged in, and this same string must come
        // back as the ticket parameter of get_payid.
        SHTApp.ticket = "ticket-of-a-login";
        // logged in, the home page looks for door locks through the Bluetooth service; Android binds it so
        Application app = RuntimeEnvironment.getApplication();
        // The service is built through Robolectric and its binder is registered on the shadow
        // application, so a bindService call for that component gets this instance.
        BluetoothLeService ble = Robolectric.buildService(BluetoothLeService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class), ble.onBind(null));
        main = Home.open();
        main.get().findViewById(R.id.li_new_fkm).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShowCodeDialog);
        Dialog code = ShadowDialog.getLatestDialog();
        assertTrue(code.isShowing());

        // no merchant has scanned the code yet: the poll asks again, and the code stays up
        assertTrue(polledUntil(() -> Home.count(server, "ScanPay/scan_order") >= 2));
        assertEquals("ticket-of-a-login", server.last("ScanPay/get_payid").param("ticket"));
        // The code that is polled for is the one that get_payid returned from the server's data.
        assertEquals("286512003481", server.last("ScanPay/scan_order").param("code"));
        assertTrue(code.isShowing());

        // Tells the server that this code was scanned with order 1001, so that order appears in
        // the next scan_order answer.
        server.scanned("286512003481", "1001");
        // The dialog closing is the first sign that the poll saw the order, and only then is the
        // order screen started.
        assertTrue(polledUntil(() -> !code.isShowing()));
        Intent order = Home.next(5_000);
        assertEquals(ConfirmOrderActivityNewVersion.class.getName(), order.getComponent().getClassName());
        // The store type and the orderId 1001 show that the intent was built from the scanned
        // order.
        assertEquals("store", order.getStringExtra("type"));
        assertEquals("1001", order.getStringExtra("orderId"));
    }

    /** Not logged in: the login screen, told to show the code afterwards; nothing is asked of the server. */
    @Test
    public void payCodeNeedsALogin() {
        main = Home.open();
        // Counted before the tap, because the other tests in the class share the server and may
        // already have asked get_payid.
        int asked = Home.count(server, "ScanPay/get_payid");
        main.get().findViewById(R.id.li_new_fkm).performClick();
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
        Intent login = Home.next(500);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The extra tells the login screen to show the code after logging in; it reads false when
        // absent, so it must have been set.
        assertTrue(login.getBooleanExtra("isShowCodeDialog", false));
        assertEquals(asked, Home.count(server, "ScanPay/get_payid"));
    }
}
