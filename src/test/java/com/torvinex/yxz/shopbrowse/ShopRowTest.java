/*
 * Renders rows of KDSJNewAdapter from a fixed new_cainixihuan_kd page parsed by SHTApp.gson. The
 * tests check how deliver_type, deliver_name, is_close, is_new, the delivery time unit, fees and
 * coupon_list turn into texts, selection and visibility. Each row is built with a null convertView
 * in a throwaway FrameLayout parent. The fee-row test turns the shop_show_delivermoney flag in
 * UserStore off and puts it back in a finally block.
 */
package com.torvinex.yxz.shopbrowse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.KDSJNewAdapter;
import com.torvinex.yxz.model.KDFitstPageContentModel;
import com.torvinex.yxz.model.KDFirstPageResultModel;
import com.torvinex.yxz.store.UserStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A shop row of the shop lists (KDSJNewAdapter over new_cainixihuan_kd): how delivery type, closing and the
 * activity tags show, as the list parses them.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopRowTest {

    /**
     * Three shops. Store 12 is open with deliver_type 0, a deliver_name and one coupon. Store 13
     * is closed, new, deliver_type 2, with an empty coupon list. Store 14 has deliver_type 1, time
     * unit "小时", no deliver_name and no coupon_list at all.
     */
    private static final String PAGE = "{\"errorCode\":0,\"errorMsg\":\"success\",\"result\":{\"has_more\":true,"
            + "\"hot_keywords\":[\"面条\"],\"hot_keywords_time\":\"1700000000\",\"store_list\":["
            + "{\"store_id\":\"12\",\"name\":\"老街面馆\",\"star\":4.8,\"delivery_price\":15,\"delivery_money\":3,\"range\":\"1.2km\","
            + "\"delivery_time\":\"30\",\"month_sale_count\":120,\"is_close\":0,\"deliver_type\":0,\"deliver_name\":\"平台配送\","
            + "\"coupon_list\":[{\"type\":\"minus\",\"text\":\"满30减5\"}]},"
            + "{\"store_id\":\"13\",\"name\":\"街角奶茶\",\"star\":4.5,\"delivery_time\":\"25\",\"is_new\":1,\"is_close\":1,"
            + "\"deliver_type\":2,\"coupon_list\":[]},"
            + "{\"store_id\":\"14\",\"name\":\"小炒店\",\"delivery_time\":\"40\",\"delivery_time_type\":\"小时\",\"deliver_type\":1}]}}";

    private static KDFirstPageResultModel page() {
        return SHTApp.gson.fromJson(PAGE, KDFitstPageContentModel.class).getResult();
    }

    private static View row(KDSJNewAdapter adapter, int position) {
        // A FrameLayout parent gives the inflated row its layout params.
        return adapter.getView(position, null, new FrameLayout(RuntimeEnvironment.getApplication()));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void anOpenShopShowsItsDeliveryItsFeesAndItsActivities() {
        KDSJNewAdapter adapter = new KDSJNewAdapter(RuntimeEnvironment.getApplication());
        adapter.setList(page().getStore_list());
        View row = row(adapter, 0);
        assertEquals("老街面馆", text(row, R.id.sjname));
        // With deliver_type 0 the deliver_name text shows and sendType is selected. Store 14
        // (deliver_type 1) shows the same view unselected.
        assertEquals("平台配送", text(row, R.id.sendType));
        assertTrue(row.findViewById(R.id.sendType).isSelected());
        // Built as "已售" + month_sale_count + "单", so 120 gives "已售120单".
        assertEquals("已售120单", text(row, R.id.sale));
        // Without delivery_time_type the unit is "分钟", so "30" reads "30分钟"; store 14's "小时" gives
        // "40小时".
        assertEquals("30分钟", text(row, R.id.pstime));
        // Only the endings are checked (15 and 3), so the label text before the fee values is not
        // pinned.
        assertTrue(text(row, R.id.qsj).endsWith("15"));
        assertTrue(text(row, R.id.psf).endsWith("3"));
        assertEquals(View.GONE, row.findViewById(R.id.is_close).getVisibility());
        ViewGroup tags = row.findViewById(R.id.li_add);
        // One coupon gives one tag, whose tv_text is the coupon text.
        assertEquals(1, tags.getChildCount());
        assertEquals("满30减5", text(tags.getChildAt(0), R.id.tv_text));
    }

    @Test
    public void aClosedPickupShopIsMarkedAndGetsThePickupTagInsteadOfDelivery() {
        KDSJNewAdapter adapter = new KDSJNewAdapter(RuntimeEnvironment.getApplication());
        adapter.setList(page().getStore_list());
        View row = row(adapter, 1);
        // Closing shows is_close and hides re_bottom. deliver_type 2 hides sendType and puts
        // "门店自提" first among the tags.
        assertEquals(View.VISIBLE, row.findViewById(R.id.is_close).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.sendType).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.re_bottom).getVisibility());
        // is_new 1 replaces the sale count with "新店上市".
        assertEquals("新店上市", text(row, R.id.sale));
        ViewGroup tags = row.findViewById(R.id.li_add);
        assertEquals("门店自提", text(tags.getChildAt(0), R.id.tv_text));

        View shopDelivered = row(adapter, 2);
        // deliver_type 1 with no deliver_name still reads "商家配送".
        assertEquals("商家配送", text(shopDelivered, R.id.sendType));
        assertFalse(shopDelivered.findViewById(R.id.sendType).isSelected());
        assertEquals("40小时", text(shopDelivered, R.id.pstime));
        // A missing coupon_list hides the tag row.
        assertEquals(View.GONE, shopDelivered.findViewById(R.id.li_add).getVisibility());
    }

    @Test
    public void theFeeRowFollowsTheShopSetting() {
        UserStore store = new UserStore(RuntimeEnvironment.getApplication());
        store.putBoolean("shop_show_delivermoney", false);
        // Committed before the adapter is made, so the adapter sees false when it builds rows.
        store.commit();
        try {
            KDSJNewAdapter adapter = new KDSJNewAdapter(RuntimeEnvironment.getApplication());
            adapter.setList(page().getStore_list());
            assertEquals(View.GONE, row(adapter, 0).findViewById(R.id.li_psview).getVisibility());
        } finally {
            // Puts true back so later tests see the fee row again.
            store.putBoolean("shop_show_delivermoney", true);
            store.commit();
        }
    }
}
