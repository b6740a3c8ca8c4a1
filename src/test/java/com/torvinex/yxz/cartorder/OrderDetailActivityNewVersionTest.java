/*
 * Tests the goods detail screen of OrderDetailActivityNewVersion against a StandInServer shared by
 * the tests of the class and restarted on another data folder by the share test. open() builds the
 * activity with the extras a goods row supplies and waits for the server's goods name, so each
 * test starts from a loaded page. The tests then click through spec choice, the cart, checkout and
 * sharing, checking SHTApp.kdList, the next started intent or the request handed to a proxy
 * IWXAPI. Shop.login runs and kdList is emptied before each test, and api is put back after the
 * share test.
 */
package com.torvinex.yxz.cartorder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.KDSubmitActivityNewVersion;
import com.torvinex.yxz.activity.LoginActivity;
import com.torvinex.yxz.activity.OrderDetailActivityNewVersion;
import com.torvinex.yxz.model.KDGoodsModel;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.torvinex.yxz.server.StandInServer;
import com.torvinex.yxz.testing.Looping;
import com.torvinex.yxz.testing.OwnData;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A goods detail from the shop page; pick a spec, add to the cart, check out. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityNewVersionTest {

    /**
     * Static so one server serves every test; the share test replaces it and must leave a new
     * StandInServer in its place for the others.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        Shop.leave();
    }

    @Before
    public void loggedInWithAnEmptyCart() {
        Shop.login();
        // With no cart lines at the start, the size check of 1 after adding counts only this
        // test's goods.
        SHTApp.kdList.clear();
    }

    /** The extras MerchantFoodLayout puts when a goods row is tapped (炸酱面 of store 8, which has specs). */
    private static Activity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivityNewVersion.class);
        // The id extra is what the server is asked for, checked below as goods_id.
        intent.putExtra("id", "102");
        intent.putExtra("sumsMoney", 0.0);
        intent.putExtra("start_send_money", 20.0);
        intent.putExtra("sumsOrder", 0);
        intent.putExtra("dabao", 0.0);
        intent.putExtra("store_id", "8");
        intent.putExtra("_dabao", 1.0);
        intent.putExtra("isFormat", true);
        intent.putExtra("is_close", 0);
        intent.putExtra("store_img", "");
        intent.putExtra("extra_price", "0");
        intent.putExtra("delivery_money", 0.0);
        intent.putExtra("shop_fitment_color", "");
        intent.putExtra("closeReasonString", "");
        intent.putExtra("deliverExtraPrice", false);
        Activity activity = Robolectric.buildActivity(OrderDetailActivityNewVersion.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.name);
        // Waits up to 10 s for the server's name; the assert makes a timeout fail here instead of
        // in a later lookup.
        assertTrue(Looping.idleUntil(() -> "炸酱面".contentEquals(name.getText()), 10_000));
        return activity;
    }

    private static String price(Activity activity) {
        // Returns the whole price text; callers only test its end, so any sign or prefix before
        // the number does not matter.
        return ((TextView) activity.findViewById(R.id.te_price)).getText().toString();
    }

    @Test
    public void theChosenSpecGoesIntoTheCartAndOnToCheckout() {
        Activity activity = open();
        // The goods request carries the id extra as goods_id.
        assertEquals("102", server.last("Shop_new/ajax_goods").param("goods_id"));
        assertTrue(price(activity), price(activity).endsWith("15"));

        // the spec group 份量: 小份 (15) is chosen first; 大份 costs 19
        ViewGroup values = ((LinearLayout) activity.findViewById(R.id.li_add)).getChildAt(0).findViewById(R.id.mflow);
        // Child 1 of the first group's value flow is its second value; choosing it must move the
        // price from 15 to 19.
        values.getChildAt(1).performClick();
        assertTrue(Looping.idleUntil(() -> price(activity).endsWith("19"), 5_000));

        activity.findViewById(R.id.te_join_shopcar).performClick();
        // The cart line appears only after the screen handles the click, hence the wait; exactly
        // one line shows the goods were added once.
        assertTrue(Looping.idleUntil(() -> SHTApp.kdList.size() == 1, 5_000));
        KDGoodsModel added = SHTApp.kdList.get(0);
        assertEquals("102", added.getProduct_id());
        assertEquals(1, added.counts);
        // The line carries the chosen spec's 19, not the base 15, with counts 1.
        assertEquals(19.0, added.getProduct_price(), 0.001);

        activity.findViewById(R.id.btn_sure).performClick();
        // peek leaves the intent in place so getNextStartedActivity can take it next.
        assertTrue(Looping.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 5_000));
        Intent submit = shadowOf(activity).getNextStartedActivity();
        assertEquals(KDSubmitActivityNewVersion.class.getName(), submit.getComponent().getClassName());
        // The order handed to checkout is a JSON string; containing productId 102 ties it to the
        // cart line just added.
        assertTrue(submit.getStringExtra("orderString").contains("\"productId\":\"102\""));
    }

    @Test
    public void checkingOutWithoutLoginOpensTheLogin() {
        // An empty ticket counts as logged out here; the login screen is checked right after the
        // click, with no wait.
        SHTApp.ticket = "";   // logged out
        Activity activity = open();
        activity.findViewById(R.id.btn_sure).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMiniProgramShareOpensTheGoodsPage() throws Exception {
        IWXAPI api = SHTApp.api;
        // The proxy records each sendReq argument in this list (returning add's true) and answers
        // true for any other method returning boolean, so the app sees WeChat as available.
        List<BaseReq> sent = new ArrayList<>();
        // WeChat installed: it takes what the app sends
        SHTApp.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> "sendReq".equals(method.getName()) ? sent.add((BaseReq) args[0]) : method.getReturnType() == boolean.class);
        // The running server is stopped before another starts in its place on the wxapp data.
        server.stop();
        server = OwnData.start("src/test/resources/cartorder/wxapp");   // goods 102 shared as the mini-program's page
        try {
            Activity activity = open();
            activity.findViewById(R.id.share_kd).performClick();
            Dialog share = ShadowDialog.getLatestDialog();
            share.findViewById(R.id.weixin).performClick();
            // Waits for the share to reach sendReq; the request is then cast to
            // SendMessageToWX.Req with a mini-program object as its media.
            assertTrue(Looping.idleUntil(() -> !sent.isEmpty(), 10_000));
            WXMiniProgramObject card = (WXMiniProgramObject) ((SendMessageToWX.Req) sent.get(0)).message.mediaObject;
            assertEquals("gh_1a2b3c4d5e6f", card.userName);
            // The path names the goods page with the shared goods id 102.
            assertEquals("pages/shop/goods?goods_id=102", card.path);
        } finally {
            // Runs even when an assertion fails, so later tests get the real api and a default
            // server instead of the proxy and the wxapp data.
            SHTApp.api = api;
            server.stop();
            server = new StandInServer().start();
        }
    }
}
