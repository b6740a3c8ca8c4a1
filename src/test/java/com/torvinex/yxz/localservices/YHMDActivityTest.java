/*
 * Tests YHMDActivity opened with store_id and sjname extras against a shared StandInServer. An
 * empty amount must be refused without an order, and a typed amount must create one through
 * My/store_order and lead to ConfirmOrderActivityNewVersion. open() waits for the My/pay request,
 * which brings the store's discount, then runs the looper another 300 ms so the reply is applied
 * before typing. orders() counts My/store_order requests among all recorded ones, so a test
 * compares counts before and after its action rather than absolute numbers.
 */
package com.torvinex.yxz.localservices;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.ConfirmOrderActivityNewVersion;
import com.torvinex.yxz.activity.YHMDActivity;
import com.torvinex.yxz.server.StandInServer;
import com.torvinex.yxz.testing.Looping;
import com.torvinex.yxz.testing.OnScreen;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pay a bill at a shop with its discount, opened as the restaurant list opens it (store_id, sjname). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class YHMDActivityTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void loggedIn() {
        SHTApp.ticket = "yhmd-ticket";
        // what the app's start (Config/index, city) leaves set
        SHTApp.now_lang_value = "";
        SHTApp.area_id = "1";
    }

    private YHMDActivity open() {
        Intent intent = new Intent().putExtra("store_id", "301").putExtra("sjname", "红灯笼火锅");
        YHMDActivity activity = Robolectric.buildActivity(YHMDActivity.class, intent).setup().get();
        assertTrue(Looping.idleUntil(() -> server.last("My/pay") != null, 10_000));
        // The condition never holds, so this only runs the looper for 300 ms, and its result is
        // ignored.
        Looping.idleUntil(() -> false, 300);
        return activity;
    }

    private static long orders() {
        return server.requests().stream().filter(r -> "My/store_order".equals(r.endpoint())).count();
    }

    @Test
    public void emptyAmountIsRefusedBeforeAnyOrder() {
        YHMDActivity activity = open();
        // Taken before the tap; an equal count afterwards proves no order request was sent.
        long orders = orders();
        activity.findViewById(R.id.btn_sure).performClick();
        assertEquals("请输入消费金额！", ShadowToast.getTextOfLatestToast());
        // Gives a late order request 300 ms to be recorded before the count is compared.
        Looping.idleUntil(() -> false, 300);
        assertEquals(orders, orders());
    }

    @Test
    public void amountMakesAnOrderAndOpensItsConfirmation() {
        YHMDActivity activity = open();
        assertEquals("付款给红灯笼火锅", ((TextView) activity.findViewById(R.id.tosj)).getText().toString());
        OnScreen.shown(activity.findViewById(R.id.et_jine));
        ((EditText) activity.findViewById(R.id.et_jine)).setText("120");
        // every full 100 takes 10 off (discount_type 2 of My/pay)
        assertTrue(((TextView) activity.findViewById(R.id.tv_youhui)).getText().toString().endsWith("10"));
        OnScreen.tap(activity.findViewById(R.id.btn_sure));
        // peek leaves the intent in place so getNextStartedActivity below still returns it.
        assertTrue(Looping.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10_000));

        assertEquals("301", server.last("My/store_order").param("store_id"));
        // total_money is the amount typed, before the offer is taken off.
        assertEquals("120", server.last("My/store_order").param("total_money"));
        Intent confirm = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConfirmOrderActivityNewVersion.class.getName(), confirm.getComponent().getClassName());
        ConfirmOrderActivityNewVersion pay = Robolectric.buildActivity(ConfirmOrderActivityNewVersion.class, confirm).setup().get();
        TextView toPay = pay.findViewById(R.id.te_hxpay);
        // 120 minus the offer of 10 gives 110 to pay on the confirmation page.
        assertTrue(Looping.idleUntil(() -> toPay.getText().toString().endsWith("110"), 10_000));   // the amount sent less the offer
    }
}
