/*
 * Tests MerchantInfoLayout, the shop-info tab, using the parsed shop answer. loadShop posts a
 * store id to UrlUtil.new_KD8 through the app's Volley queue and waits for the reply. It parses
 * the reply with the app's Gson into ShopInFoContentModel and returns its result model. Each test
 * builds a fresh layout, passes it that model through initViewData, possibly after changing fields
 * with setters, and reads the views back. One test never loads data at all, to check that a tap
 * before loading is harmless.
 */
package com.torvinex.yxz.storepage;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.example.learn.business.MerchantInfoLayout;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.model.ShopInFoContentModel;
import com.torvinex.yxz.model.ShopInFoResultModel;
import com.torvinex.yxz.server.StandInServer;
import com.torvinex.yxz.testing.Looping;
import com.torvinex.yxz.util.UrlUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The shop tab of the shop page shows what the shop answer (Shop_new/ajax_shop) says. */
@RunWith(RobolectricTestRunner.class)
public class MerchantInfoLayoutTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The shop answer as the shop page asks for it (POST store_id to new_KD8), parsed as it parses it. */
    private static ShopInFoResultModel loadShop(final String storeId) {
        // The reference stays null until Volley answers. An error stores "" so that the wait ends
        // on failure too.
        final AtomicReference<String> answer = new AtomicReference<>();
        SHTApp.getHttpQueue().add(new StringRequest(Request.Method.POST, UrlUtil.new_KD8(), answer::set, error -> answer.set("")) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> maps = new HashMap<>();
                maps.put("store_id", storeId);
                return maps;
            }
        });
        assertTrue(Looping.idleUntil(() -> answer.get() != null, 10_000));
        ShopInFoContentModel content = SHTApp.gson.fromJson(answer.get(), ShopInFoContentModel.class);
        assertEquals(0, content.getErrorCode());
        // Checks that the request the server recorded carried the same store id.
        assertEquals(storeId, server.last("Shop_new/ajax_shop").param("store_id"));
        return content.getResult();
    }

    private static String text(View root, int id) {
        // The cast fails with ClassCastException if the id does not name a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void shopInfoShowsPhoneAddressNoticeDeliveryAndCoupons() {
        ShopInFoResultModel shop = loadShop("8");
        MerchantInfoLayout layout = new MerchantInfoLayout(RuntimeEnvironment.getApplication());
        layout.initViewData(shop);

        // The checks use endsWith and contains because the views put a label before each value.
        assertTrue(text(layout, R.id.phone).endsWith("020-00000000"));
        assertTrue(text(layout, R.id.address).endsWith("示例路1号"));
        assertTrue(text(layout, R.id.notice).endsWith("欢迎光临"));
        assertTrue(text(layout, R.id.fuwu).contains("商家"));            // deliver_type 1: merchant delivers
        assertEquals(View.VISIBLE, layout.findViewById(R.id.re_verify).getVisibility());
        LinearLayout coupons = layout.findViewById(R.id.li_add);
        // Store 8's answer has exactly one coupon, so one row is added to li_add.
        assertEquals(1, coupons.getChildCount());
        assertEquals("满30减5", text(coupons.getChildAt(0), R.id.content));
    }

    @Test
    public void unverifiedShopWithoutNoticeHidesTheVerifyRowAndSaysNone() {
        ShopInFoResultModel shop = loadShop("8");
        // The parsed model is changed before the layout reads it, which reaches the other
        // branches: unverified, an empty notice and deliver_type 2.
        shop.setIsverify(0);
        shop.setStore_notice("");
        shop.setDeliver_type(2);
        MerchantInfoLayout layout = new MerchantInfoLayout(RuntimeEnvironment.getApplication());
        layout.initViewData(shop);

        assertEquals(View.GONE, layout.findViewById(R.id.re_verify).getVisibility());
        assertTrue(text(layout, R.id.notice).endsWith("无"));
        assertTrue(text(layout, R.id.fuwu).contains("自提"));           // any other type: customer pickup
        assertNotNull(layout.getScrollableView());
    }

    @Test
    public void tappingTheHoursBeforeTheShopIsLoadedDoesNothing() {
        MerchantInfoLayout layout = new MerchantInfoLayout(RuntimeEnvironment.getApplication());
        // initViewData was never called, so this tap runs with no shop data, and the test passes
        // as long as it does not throw.
        layout.findViewById(R.id.re_time).performClick();
        assertNotNull(layout.getScrollableView());
    }
}
