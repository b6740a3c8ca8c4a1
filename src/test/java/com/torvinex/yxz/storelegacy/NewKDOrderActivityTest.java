package com.torvinex.yxz.storelegacy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.KDSubmitActivity;
import com.torvinex.yxz.activity.LoginActivity;
import com.torvinex.yxz.activity.NewKDOrderActivity;
import com.torvinex.yxz.activity.NewKDOrderActivity2;
import com.torvinex.yxz.activity.OrderDetailActivity;
import com.torvinex.yxz.adapter.RecycleGoodsCategoryListAdapter2;
import com.torvinex.yxz.dialog.ChooseCouponDialog;
import com.torvinex.yxz.model.KDGoodsFatherModel;
import com.torvinex.yxz.model.KDGoodsModel;
import com.torvinex.yxz.server.StandInServer;
import com.torvinex.yxz.testing.OwnData;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older tabbed shop page, opened as the ad link "#shop-8" opens it (extras name and store_id), against the
 * server stand-in (Shop/ajaxShop, Shop/coupon_list, Shop/had_pull, Shop/ajax_reply, Shop_new/ajax_shop, Shop/ajax_goods).
 */
@RunWith(RobolectricTestRunner.class)
public class NewKDOrderActivityTest {

    private static StandInServer server;
    private static File own;   // answers a test puts in place of the standard ones

    @BeforeClass
    public static void startServer() throws Exception {
        own = Files.createTempDirectory("storelegacy").toFile();
        // The endpoint folders exist before any test writes, because Files.write does not create
        // missing parent directories and answer() writes straight to own/Shop/… or own/Shop_new/….
        new File(own, "Shop").mkdirs();
        new File(own, "Shop_new").mkdirs();
        server = OwnData.start(own.getPath());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // File.delete only removes an empty directory and returns false otherwise, so the
        // subfolders go first; they are empty only if dropOwnAnswers cleared them after the last
        // test.
        new File(own, "Shop").delete();
        new File(own, "Shop_new").delete();
        own.delete();
    }

    /**
     * Five SHTApp statics in a fixed order (deviceUuid, area_id, now_lang_value, ticket, phone);
     * the indexes in dropOwnAnswers must follow the same order.
     */
    private String[] before;

    @Before
    public void loggedOut() {
        // Taken before the overwrite below, so the values restored after the test are the ones
        // other test classes left.
        before = new String[]{SHTApp.deviceUuid, SHTApp.area_id, SHTApp.now_lang_value, SHTApp.ticket, SHTApp.phone};
        SHTApp.deviceUuid = "device-1";   // what the start leaves behind (LauncherActivity, home city, Config/index)
        SHTApp.area_id = "1";
        SHTApp.now_lang_value = "chinese";
        // A null ticket and phone stand for a logged-out user; tests that need a login set
        // SHTApp.ticket themselves.
        SHTApp.ticket = null;
        SHTApp.phone = null;
    }

    @After
    public void dropOwnAnswers() {
        // Removes every answer a test wrote under Shop; listFiles returns null if the folder is
        // missing, which would throw here.
        for (File f : new File(own, "Shop").listFiles()) {
            f.delete();
        }
        // Under Shop_new only ajax_shop.json is ever written by these tests, so only that file is
        // removed.
        new File(own, "Shop_new/ajax_shop.json").delete();
        SHTApp.deviceUuid = before[0];
        SHTApp.area_id = before[1];
        SHTApp.now_lang_value = before[2];
        SHTApp.ticket = before[3];
        SHTApp.phone = before[4];
    }

    private static void answer(String endpoint, String json) throws Exception {
        // Replaces the whole answer: answer("Shop/coupon_list", json) writes
        // own/Shop/coupon_list.json, overwriting any earlier one.
        Files.write(new File(own, endpoint + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private static void answer(String endpoint, String from, String to) throws Exception {
        // The standard stub is read relative to the working directory, so tests must run from the
        // module root.
        String json = new String(Files.readAllBytes(new File("stubs/server/data/" + endpoint + ".json").toPath()),
                StandardCharsets.UTF_8);
        // String.replace swaps every literal occurrence, not a pattern; if from is absent the stub
        // is written unchanged and the test sees the standard answer.
        Files.write(new File(own, endpoint + ".json").toPath(), json.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    private static boolean settle(BooleanSupplier done) {
        return settle(done, 10_000);
    }

    /** Idles the main looper (Volley replies, layout frames) until done, at most millis. */
    private static boolean settle(BooleanSupplier done, long millis) {
        // Wall-clock deadline, not looper time, since the replies come from real network threads.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Advances the paused main looper by 20 ms of its clock so queued Volley callbacks and
            // layout passes run before the check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                // The real sleep gives background threads time to deliver replies to the looper
                // before the next pass.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure instead of propagating.
                return false;
            }
        }
        // A timeout returns false rather than throwing: callers assert the result, or use
        // settle(() -> false, n) purely as a fixed wait of n ms.
        return false;
    }

    private static NewKDOrderActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewKDOrderActivity.class)
                .putExtra("name", "示例小店").putExtra("store_id", "8");
        // setup() runs the lifecycle up to resumed and visible; the shop data is still in flight
        // when this returns.
        return Robolectric.buildActivity(NewKDOrderActivity.class, intent).setup().get();
    }

    private static RecyclerView list(NewKDOrderActivity a, int id, int count) {
        // Waits for exactly count items and at least one laid-out child, so row() finds bound view
        // holders; the assert makes a timeout fail the test.
        assertTrue(settle(() -> {
            RecyclerView v = a.findViewById(id);
            return v != null && v.getAdapter() != null && v.getAdapter().getItemCount() == count && v.getChildCount() > 0;
        }));
        return a.findViewById(id);
    }

    private static long claims() {
        // Counts every Shop/had_pull request since the server started, across all tests.
        return server.requests().stream().filter(r -> "Shop/had_pull".equals(r.endpoint())).count();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView goods, int position) {
        // findViewHolderForAdapterPosition returns null for a position not currently bound, so
        // only rows already laid out can be used.
        return goods.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void shopLinkShowsTheStoreAndItsGoodsAndCheckoutSendsTheCart() {
        SHTApp.ticket = "t";
        SHTApp.phone = "13800000000";
        NewKDOrderActivity a = open();
        RecyclerView goods = list(a, R.id.goods_recycleView, 3);
        assertEquals("8", server.last("Shop/ajaxShop").param("store_id"));
        assertEquals("示例小店", text(a, R.id.title));
        assertEquals("欢迎光临", text(a, R.id.desc));
        assertEquals(3, ((ViewPager) a.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals("牛肉面", text(row(goods, 0), R.id.name));
        // Empty cart against a minimum of 20: the button shows the whole shortfall.
        assertEquals("还差¥20", text(a, R.id.btn_sure));

        row(goods, 0).findViewById(R.id.add).performClick();
        // The wait's result is not asserted here; the next line checks the text and fails with the
        // actual value.
        settle(() -> text(a, R.id.btn_sure).equals("还差¥1"));
        assertEquals("还差¥1", text(a, R.id.btn_sure));   // 18 + 1 packing of a minimum of 20
        assertFalse(a.btn_sure.isEnabled());
        // A second noodle makes 2 × (18 + 1) = 38, which reaches the minimum of 20 and enables
        // checkout.
        row(goods, 0).findViewById(R.id.add).performClick();
        settle(() -> a.btn_sure.isEnabled());
        assertEquals("¥38", text(a, R.id.bottom_text));

        a.btn_sure.performClick();
        // One-element array because the lambda can only capture effectively final locals, and the
        // started intent must be kept.
        Intent[] next = new Intent[1];
        assertTrue(settle(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null));
        assertEquals(KDSubmitActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("8", next[0].getStringExtra("store_id"));
        String order = next[0].getStringExtra("orderString");
        assertTrue(order, order.contains("\"count\":2") && order.contains("\"productId\":\"101\""));
    }

    @Test
    public void theSecondShopPageAlsoHoldsCheckoutBelowTheMinimum() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewKDOrderActivity2.class)
                .putExtra("name", "示例小店").putExtra("store_id", "8");
        NewKDOrderActivity2 a = Robolectric.buildActivity(NewKDOrderActivity2.class, intent).setup().get();
        assertTrue(settle(() -> {
            RecyclerView v = a.findViewById(R.id.goods_recycleView);
            return v != null && v.getAdapter() != null && v.getAdapter().getItemCount() == 3 && v.getChildCount() > 0;
        }));
        RecyclerView goods = a.findViewById(R.id.goods_recycleView);
        row(goods, 0).findViewById(R.id.add).performClick();   // 18 + 1 packing of a minimum of 20
        // One noodle at 18 + 1 packing gives ¥19, still below 20, so checkout stays disabled.
        assertTrue(settle(() -> text(a, R.id.bottom_text).equals("¥19")));
        assertFalse(a.btn_sure.isEnabled());
        row(goods, 0).findViewById(R.id.add).performClick();
        assertTrue(settle(() -> a.btn_sure.isEnabled()));
    }

    @Test
    public void aCategoryOpensAgainWhenPickedAfterAnother() {
        // The same list is passed twice to the adapter; picking a category inserts its child rows
        // after it and removes the other category's.
        List<KDGoodsFatherModel> rows = new ArrayList<>(Arrays.asList(SHTApp.gson.fromJson(
                "[{\"cat_id\":\"1\",\"level\":1,\"son_list\":[{\"cat_id\":\"11\",\"fid\":\"1\",\"level\":2}]},"
                        + "{\"cat_id\":\"2\",\"level\":1,\"son_list\":[{\"cat_id\":\"21\",\"fid\":\"2\",\"level\":2}]}]",
                KDGoodsFatherModel[].class)));
        RecycleGoodsCategoryListAdapter2 categories = new RecycleGoodsCategoryListAdapter2(rows, rows, RuntimeEnvironment.getApplication());
        categories.setCheckPosition(0);   // 1, 11, 2
        categories.setCheckPosition(1);   // 1, 2, 21
        // Picking the first category again removes 21 and puts 11 back after 1, so there are still
        // three rows with 11 second.
        categories.setCheckPosition(0);
        assertEquals(3, categories.getItemCount());
        assertEquals("11", rows.get(1).getCat_id());
    }

    @Test
    public void claimingTheShopCouponsWithoutLoginOpensLogin() {
        NewKDOrderActivity a = open();
        assertTrue(settle(() -> a.findViewById(R.id.re_coupon_twolist) != null
                && a.findViewById(R.id.re_coupon_twolist).getVisibility() == View.VISIBLE));
        assertEquals("¥15", text(a, R.id.tv_discount));   // 5 + 10
        assertEquals("内含2张", text(a, R.id.tv_discount_conditions));

        long claims = claims();
        a.findViewById(R.id.tv_get_coupon).performClick();
        // The ticket is null from loggedOut, so claiming opens the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Waits the full 300 ms to give a claim request the chance to go out, then checks none was
        // recorded.
        settle(() -> false, 300);
        assertEquals(claims, claims());
    }

    @Test
    public void claimingTheShopCouponsSendsTheirIdsAndShowsThem() {
        SHTApp.ticket = "t";
        NewKDOrderActivity a = open();
        assertTrue(settle(() -> a.findViewById(R.id.re_coupon_twolist) != null
                && a.findViewById(R.id.re_coupon_twolist).getVisibility() == View.VISIBLE));
        TextView claim = a.findViewById(R.id.tv_get_coupon);
        claim.performClick();
        assertTrue(settle(() -> !claim.isEnabled()));
        // Each coupon id is followed by a comma, including the last one.
        assertEquals("71,72,", server.last("Shop/had_pull").param("coupon_id"));
        assertEquals("8", server.last("Shop/had_pull").param("store_id"));
        assertEquals("已领取", claim.getText().toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ChooseCouponDialog && dialog.isShowing());
        assertEquals(2, ((ListView) dialog.findViewById(R.id.listview)).getAdapter().getCount());
    }

    @Test
    public void aCouponListSentAsAnObjectLeavesTheStripHidden() throws Exception {
        // The coupon list comes as an object keyed by id instead of an array.
        answer("Shop/coupon_list", "{\"errorCode\":0,\"errorMsg\":\"success\",\"result\":{\"get_status\":0,"
                + "\"coupont_list\":{\"71\":{\"coupon_id\":\"71\",\"discount\":5,\"order_money\":30,\"limit\":1}}}}");
        NewKDOrderActivity a = open();
        list(a, R.id.goods_recycleView, 3);
        // First waits for the request to reach the server, then a further 500 ms so its reply is
        // handled before the check.
        assertTrue(settle(() -> server.last("Shop/coupon_list") != null));
        settle(() -> false, 500);
        assertEquals(View.GONE, a.findViewById(R.id.re_coupon_twolist).getVisibility());
    }

    @Test
    public void aClosedStoreTakesNoGoods() throws Exception {
        // Replaces the open flag and empty reason in the standard shop answer with a closed store
        // and its reason.
        answer("Shop/ajaxShop", "\"is_close\":0,\"close_reason\":\"\"", "\"is_close\":1,\"close_reason\":\"今日休息\"");
        NewKDOrderActivity a = open();
        RecyclerView goods = list(a, R.id.goods_recycleView, 3);
        assertEquals("店铺休息中", text(a, R.id.btn_sure));
        assertEquals("今日休息", text(a, R.id.tv_add_money));
        row(goods, 0).findViewById(R.id.add).performClick();
        settle(() -> false, 300);
        // The add tap had no effect: no count appears on the row and the cart stays disabled.
        assertEquals(View.GONE, row(goods, 0).findViewById(R.id.numcounts).getVisibility());
        assertFalse(a.shopCart.isEnabled());
    }

    @Test
    public void aMinimumPurchaseGoesInAndOutWhole() throws Exception {
        // Only goods whose text matches exactly, the 18.0 noodle, get a minimum of 2.
        answer("Shop/ajaxShop", "\"o_price\":18.0,\"stock\":-1,\"min_num\":0", "\"o_price\":18.0,\"stock\":-1,\"min_num\":2");
        NewKDOrderActivity a = open();
        RecyclerView goods = list(a, R.id.goods_recycleView, 3);
        assertEquals("2碗起购", text(row(goods, 0), R.id.tv_qigou));
        row(goods, 1).findViewById(R.id.add).performClick();   // 15 + 1 packing
        assertTrue(settle(() -> text(a, R.id.bottom_text).equals("¥16")));
        // Adding a goods with a minimum puts in the whole minimum at once: 16 + 2 × 19 = 54.
        row(goods, 0).findViewById(R.id.add).performClick();   // 2 × (18 + 1)
        assertTrue(settle(() -> text(a, R.id.bottom_text).equals("¥54")));
        assertEquals("2", text(row(goods, 0), R.id.numcounts));

        // One minus tap takes out both, back to ¥16 with the count hidden.
        row(goods, 0).findViewById(R.id.jian).performClick();
        assertTrue(settle(() -> text(a, R.id.bottom_text).equals("¥16")));
        assertEquals(View.GONE, row(goods, 0).findViewById(R.id.numcounts).getVisibility());
    }

    @Test
    public void moreThanTwoActivitiesFoldIntoTheHeaderPopup() throws Exception {
        // Two entries are put before the existing one, making three activities.
        answer("Shop/ajaxShop", "\"coupon_list\":[", "\"coupon_list\":[{\"type\":\"delivery\",\"value\":\"免配送费\"},"
                + "{\"type\":\"invoice\",\"value\":\"可开发票\"},");
        NewKDOrderActivity a = open();
        list(a, R.id.goods_recycleView, 3);
        ViewGroup header = a.findViewById(R.id.li_add);
        // With three activities the header holds two children, the second showing a count; all
        // three appear only in the popup.
        assertEquals(2, header.getChildCount());
        assertEquals("3个活动", text(header.getChildAt(1), R.id.huodng));

        header.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(3, ((ViewGroup) popup.getContentView().findViewById(R.id.li_coupon)).getChildCount());
        assertEquals("欢迎光临", text(popup.getContentView(), R.id.tv_notice));
    }

    @Test
    public void pictureThemeShowsAGoodsGridAndFiltersItByCategory() throws Exception {
        // Theme 1 shows goods in the gridview RecyclerView instead of goods_recycleView.
        answer("Shop/ajaxShop", "\"store_theme\":0", "\"store_theme\":1");
        NewKDOrderActivity a = open();
        list(a, R.id.gridview, 3);
        a.findViewById(R.id.re_show_fenlei).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        GridView categories = popup.getContentView().findViewById(R.id.gridview);
        // getView builds a fresh row view whose click listener applies that category to the grid.
        categories.getAdapter().getView(2, null, categories).performClick();   // row 0 is "all", row 2 the 2nd category
        assertTrue(settle(() -> ((RecyclerView) a.findViewById(R.id.gridview)).getAdapter().getItemCount() == 1));
        assertEquals("饮品", text(a, R.id.te_fenlei));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void reviewAndShopTabsLoadTheirStoreData() throws Exception {
        answer("Shop_new/ajax_shop", "\"images\":[]", "\"images\":[\"{{root}}/static/adv_launch.png\"]");
        NewKDOrderActivity a = open();
        list(a, R.id.goods_recycleView, 3);
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(1);
        RecyclerView reviews = list(a, R.id.can_content_view, 2);
        assertEquals("8", server.last("Shop/ajax_reply").param("store_id"));
        assertEquals("全部(2)", text(a, R.id.te_all));
        assertNotNull(reviews);

        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(2);
        // The shop tab loads Shop_new/ajax_shop only once it is selected; the one image put into
        // the answer gives a one-cell grid.
        assertTrue(settle(() -> a.findViewById(R.id.sjpz_gridview) != null && a.findViewById(R.id.sjpz_gridview).getHeight() > 0));
        assertEquals("8", server.last("Shop_new/ajax_shop").param("store_id"));
        assertEquals("店铺电话:020-00000000", text(a, R.id.phone));
        assertEquals(1, ((GridView) a.findViewById(R.id.sjpz_gridview)).getAdapter().getCount());
    }

    @Test
    public void aGoodsRowOpensTheOldGoodsDetail() {
        NewKDOrderActivity a = open();
        RecyclerView goods = list(a, R.id.goods_recycleView, 3);
        row(goods, 0).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail gets the goods id 101 from the tapped row.
        assertEquals("101", detail.getStringExtra("id"));

        // Building the detail screen requests Shop/ajax_goods with that id.
        OrderDetailActivity d = Robolectric.buildActivity(OrderDetailActivity.class, detail).setup().get();
        assertTrue(settle(() -> text(d, R.id.name).equals("牛肉面")));
        assertEquals("101", server.last("Shop/ajax_goods").param("goods_id"));
        assertEquals("/碗", text(d, R.id.te_unit));

        d.findViewById(R.id.te_join_shopcar).performClick();   // the shop page follows the detail's cart
        assertTrue(settle(() -> text(a, R.id.bottom_text).equals("¥19")));
        assertEquals("1", text(row(goods, 0), R.id.numcounts));
        // Both pages show the same total, 18 + 1 packing, after the detail's add.
        assertEquals("¥19", text(d, R.id.bottom_text));
    }

    @Test
    public void goodsBroughtBackFromTheDetailAddTheirOwnPackingOnce() {
        NewKDOrderActivity a = open();
        RecyclerView goods = list(a, R.id.goods_recycleView, 3);
        row(goods, 1).findViewById(R.id.add).performClick();   // 15 + 1 packing
        assertTrue(settle(() -> text(a, R.id.bottom_text).equals("¥16")));
        row(goods, 0).performClick();
        // The row starts the detail for a result, so the intent is taken from the for-result
        // record.
        Intent detail = shadowOf(a).getNextStartedActivityForResult().intent;

        KDGoodsModel noodles = new KDGoodsModel();
        noodles.setProduct_id("101");
        noodles.setProduct_price(18);
        noodles.setPacking_charge(1);
        noodles.setCounts(1);
        // Result code 55 with one noodle in "list" stands in for the detail returning its cart to
        // the shop page.
        shadowOf(a).receiveResult(detail, 55, new Intent().putExtra("list", new ArrayList<>(Arrays.asList(noodles))));
        // Not asserted here; the next line checks the total and shows the actual value on failure.
        settle(() -> text(a, R.id.bottom_text).equals("¥35"));
        assertEquals("¥35", text(a, R.id.bottom_text));   // 16 + 18 + 1, the first packing counted once
    }
}
