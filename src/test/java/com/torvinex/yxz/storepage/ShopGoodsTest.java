package com.torvinex.yxz.storepage;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.NewKDOrderActivity_NewVison;
import com.torvinex.yxz.business.FoodAdapter;
import com.torvinex.yxz.business.FoodAdapterNew;
import com.torvinex.yxz.popupwindow.ShowGuigePopupWindow;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import static com.torvinex.yxz.storepage.ShopPage.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A shop's goods by category, adding to the cart bar, and the spec popup of goods with formats. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ShopGoodsTest {

    /**
     * Static so that startServer and stopServer, which run once around the class, and every test
     * use one server; this class never resets its recorded requests between tests.
     */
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
    public void setUp() {
        ShopPage.started();
    }

    @Test
    public void goodsByCategoryAndTheCartBarFollowsTheMinimumOrder() {
        NewKDOrderActivity_NewVison shop = ShopPage.open(server);
        assertEquals("8", server.last("Shop_new/ajax_shop").param("store_id"));
        View page = shop.findViewById(R.id.layPage);
        // hot group first, then the shop's categories
        assertNotNull(ShopPage.find(page, R.id.goodsCategoryNameTV, "热销"));
        assertNotNull(ShopPage.find(page, R.id.goodsCategoryNameTV, "面食"));
        assertNotNull(ShopPage.find(page, R.id.goodsCategoryNameTV, "饮品"));
        View settle = shop.findViewById(R.id.laySettle);
        // With an empty cart the settle bar shows the shop's ¥20 minimum order.
        assertEquals("¥20起送", text(settle, R.id.tv_cha_how_buy));

        ShopPage.row(shop, "牛肉面").findViewById(R.id.add).performClick();
        // One 牛肉面 at ¥18 is below the ¥20 minimum, so the bar shows the ¥2 still missing and hides
        // the confirm button; the total is polled rather than read at once.
        assertTrue(Looping.idleUntil(() -> text(settle, R.id.price_newcar).equals("¥18"), 5_000));
        assertEquals("差¥2起送", text(settle, R.id.tv_cha_how_buy));
        assertEquals(View.GONE, settle.findViewById(R.id.btn_sure).getVisibility());

        ShopPage.row(shop, "牛肉面").findViewById(R.id.add).performClick();
        // A second one makes ¥36, which reaches the ¥20 minimum, so the confirm button appears and
        // the shortfall text is hidden.
        assertTrue(Looping.idleUntil(() -> text(settle, R.id.price_newcar).equals("¥36"), 5_000));
        assertEquals(View.VISIBLE, settle.findViewById(R.id.btn_sure).getVisibility());
        assertEquals(View.GONE, settle.findViewById(R.id.tv_cha_how_buy).getVisibility());

        // a category of the side list brings its goods into view
        assertNull(ShopPage.find(page, R.id.vName, "豆浆"));
        ((View) ShopPage.find(page, R.id.goodsCategoryNameTV, "饮品").getParent()).performClick();
        assertTrue(Looping.idleUntil(() -> ShopPage.find(page, R.id.vName, "豆浆") != null, 5_000));
        // its picture lies beside the side list, not under it: a finger on it opens the goods
        OnScreen.tap(ShopPage.row(shop, "豆浆").findViewById(R.id.vIcon));
        assertNotNull(shadowOf(shop).getNextStartedActivity());
    }

    @Test
    public void goodsWithFormatsOpenTheSpecPopup() {
        NewKDOrderActivity_NewVison shop = ShopPage.open(server);
        RecyclerView goods = shop.findViewById(R.id.vRecycler);
        // Scrolls to the adapter's last position so that the 炸酱面 row gets bound; the find is
        // polled because the RecyclerView lays out its rows on a later pass.
        goods.scrollToPosition(goods.getAdapter().getItemCount() - 1);
        assertTrue(Looping.idleUntil(() -> ShopPage.find(goods, R.id.vName, "炸酱面") != null, 5_000));
        View row = ShopPage.row(shop, "炸酱面");
        // Goods with formats show no add/remove control in their row, so the spec button te_guige
        // is used instead.
        assertEquals(View.GONE, row.findViewById(R.id.li_add_jian).getVisibility());
        row.findViewById(R.id.te_guige).performClick();
        assertTrue(Looping.idleUntil(() -> server.last("Shop_new/ajax_goods") != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 10_000));
        assertEquals("102", server.last("Shop_new/ajax_goods").param("goods_id"));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof ShowGuigePopupWindow);
        assertTrue(popup.isShowing());
        assertNotNull(ShopPage.find(popup.getContentView(), R.id.name, "炸酱面"));
    }

    @Test
    public void goodsAddedInTheSpecPopupKeepTheirPackingCharge() {
        NewKDOrderActivity_NewVison shop = ShopPage.open(server);
        RecyclerView goods = shop.findViewById(R.id.vRecycler);
        goods.scrollToPosition(goods.getAdapter().getItemCount() - 1);
        assertTrue(Looping.idleUntil(() -> ShopPage.find(goods, R.id.vName, "炸酱面") != null, 5_000));
        ShopPage.row(shop, "炸酱面").findViewById(R.id.te_guige).performClick();
        assertTrue(Looping.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 10_000));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Joining the cart from the popup has to carry over the goods' packing charge, which is
        // checked as 1.0, within 0.001, on the first cart entry.
        popup.getContentView().findViewById(R.id.te_join_shopcar).performClick();
        assertTrue(Looping.idleUntil(() -> !SHTApp.getKDList().isEmpty(), 5_000));
        assertEquals("102", SHTApp.getKDList().get(0).getProduct_id());
        assertEquals(1.0, SHTApp.getKDList().get(0).getPacking_charge(), 0.001);
    }

    @Test
    public void openedForOneGoodsTheListJumpsToItsCategory() {
        // Opens the page the way a link to one goods would: store 8, goods 201 and an empty sort
        // id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewKDOrderActivity_NewVison.class);
        intent.putExtra("store_id", "8");
        intent.putExtra("goods_id", "201");
        intent.putExtra("sort_id", "");
        NewKDOrderActivity_NewVison shop = Robolectric.buildActivity(NewKDOrderActivity_NewVison.class, intent).setup().get();
        View page = shop.findViewById(R.id.layPage);
        // 豆浆 is not in view when the page opens normally (see the first test), so finding it here
        // shows the list moved to the requested goods' category.
        assertTrue(Looping.idleUntil(() -> ShopPage.find(page, R.id.vName, "豆浆") != null, 10_000));
    }

    @Test
    public void aGoodsListAdapterLetsItsScreenGo() {
        WeakReference<Context> screen = adapterOver(new ContextWrapper(RuntimeEnvironment.getApplication()));
        // Runs the collector up to ten times and stops as soon as the reference clears, since a
        // single System.gc() call is only a request.
        for (int i = 0; i < 10 && screen.get() != null; i++) {
            System.gc();
        }
        assertNull(screen.get());
    }

    /** A goods list adapter of each kind made for this context, then dropped as a closed screen drops it. */
    private static WeakReference<Context> adapterOver(Context context) {
        new FoodAdapter(new ArrayList<>(), context);
        new FoodAdapterNew(new ArrayList<>(), context);
        return new WeakReference<>(context);
    }
}
