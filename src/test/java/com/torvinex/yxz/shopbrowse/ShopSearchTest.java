/*
 * Exercises KDSearchActivity_DIANWAI, the older KDSearchActivity and the shop tab of
 * SearchInFoActivity. They run at a fixed w360dp-h640dp screen against a server started by OwnData
 * over a temp directory. A test may write Shop_new/ajax_list.json into that directory to replace
 * the usual answer, and deletes the file afterwards. Searches are checked through the
 * Shop_new/ajax_list parameters and the rows shown. Typing sends is_search "false" and gives short
 * rows without filters; a hot keyword or the search button sends "true" and lists goods under each
 * shop with the filter tabs.
 */
package com.torvinex.yxz.shopbrowse;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.KDSearchActivity;
import com.torvinex.yxz.activity.KDSearchActivity_DIANWAI;
import com.torvinex.yxz.activity.NewKDOrderActivity;
import com.torvinex.yxz.activity.NewKDOrderActivity_NewVison;
import com.torvinex.yxz.activity.SearchInFoActivity;
import com.torvinex.yxz.fragment.NewKDSearch;
import com.torvinex.yxz.server.StandInServer;
import com.torvinex.yxz.testing.Looping;
import com.torvinex.yxz.testing.OnScreen;
import com.torvinex.yxz.testing.OwnData;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search shops and goods from the shop tab's search box (KDSearchActivity_DIANWAI). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ShopSearchTest {

    private static StandInServer server;
    private static File own;   // answers a test puts in place of the standard ones

    @BeforeClass
    public static void startServer() throws Exception {
        own = Files.createTempDirectory("shopsearch").toFile();
        // The subdirectory must exist before a test writes its ajax_list.json there.
        new File(own, "Shop_new").mkdirs();
        server = OwnData.start(own.getPath());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // File.delete removes a directory only when it is empty, so these succeed only after the
        // test removed its answer file.
        new File(own, "Shop_new").delete();
        own.delete();
    }

    @After
    public void tearDown() {
        ShopStart.reset();
    }

    @Before
    public void setUp() {
        // The shop-tab position the searches send.
        SHTApp.LatKD = 31.2304;
        SHTApp.LogKD = 121.4737;
        ShopStart.configLoaded();
        // what the shop tab's first page (new_KD_new city_info) leaves
        SHTApp.now_shop_city = "101";
    }

    /** As the shop tab's search box (edit_top / img_search_new) opens it, with the hot keywords of its last list page. */
    private static KDSearchActivity_DIANWAI openFromShopTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KDSearchActivity_DIANWAI.class);
        // Each keyword becomes a child of li_add. The search sends them joined by a space as
        // hot_keywords, here "面条 奶茶".
        intent.putExtra("hot_keywords", new ArrayList<>(Arrays.asList("面条", "奶茶")));
        intent.putExtra("hot_keywords_time", "1700000000");
        return ShopStart.open(KDSearchActivity_DIANWAI.class, intent);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void aHotKeywordOrTheSearchButtonSearchesShopsAndShowsTheirMatchingGoods() {
        KDSearchActivity_DIANWAI activity = openFromShopTab();
        ViewGroup hot = activity.findViewById(R.id.li_add);
        assertEquals(2, hot.getChildCount());
        assertEquals("面条", text(hot.getChildAt(0), R.id.name));

        // no shop's name holds 面条: nothing found
        hot.getChildAt(0).performClick();
        ListView list = activity.findViewById(R.id.can_content_view);
        assertTrue(Looping.idleUntil(() -> activity.findViewById(R.id.re_no_data).isShown(), 20_000));
        assertEquals(1, list.getAdapter().getCount());   // the footer
        StandInServer.Recorded asked = server.last("Shop_new/ajax_list");
        assertEquals("面条", asked.param("key"));
        assertEquals("text", asked.param("search_type"));
        // A hot-keyword tap counts as a full search, so is_search is "true" and the filter bar
        // re_fix shows.
        assertEquals("true", asked.param("is_search"));
        assertEquals("面条 奶茶", asked.param("hot_keywords"));
        assertEquals("1700000000", asked.param("hot_keywords_time"));
        assertTrue(activity.findViewById(R.id.li_main_content).isShown());
        assertFalse(activity.findViewById(R.id.li_hot_search).isShown());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.re_fix).getVisibility());

        // typed, then 搜索: 老街面馆 alone (街角奶茶 doesn't hold 面), with its goods
        ((EditText) activity.findViewById(R.id.edit_top)).setText("面");
        // Typing first produces a suggestion answer: 1 shop + footer = 2 rows. Because the full
        // search after the tap also has 2 rows, the next poll also waits for li_goods_add to
        // become visible to tell the two apart.
        assertTrue(Looping.idleUntil(() -> list.getAdapter().getCount() == 2, 20_000));
        OnScreen.tap(activity.findViewById(R.id.btn_search));
        assertTrue(Looping.idleUntil(() -> list.getAdapter().getCount() == 2
                && list.getAdapter().getView(0, null, list).findViewById(R.id.li_goods_add).getVisibility() == View.VISIBLE, 20_000));
        assertEquals("true", server.last("Shop_new/ajax_list").param("is_search"));
        View shop = list.getAdapter().getView(0, null, list);
        assertEquals("老街面馆", text(shop, R.id.sjname));
        ViewGroup goods = shop.findViewById(R.id.li_goods_add);
        assertEquals(1, goods.getChildCount());
        assertEquals("牛肉面", text(goods.getChildAt(0), R.id.name));

        goods.getChildAt(0).performClick();
        // The goods tap starts NewKDOrderActivity_NewVison with store 12, goods 301 and sort 31 as
        // string extras.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewKDOrderActivity_NewVison.class.getName(), opened.getComponent().getClassName());
        assertEquals("12", opened.getStringExtra("store_id"));
        assertEquals("301", opened.getStringExtra("goods_id"));
        assertEquals("31", opened.getStringExtra("sort_id"));

        // the filter tabs read and open their choices
        assertEquals("综合排序", text(activity.findViewById(R.id.re_fix), R.id.tv_all_city2));
        // OnScreen.shown is applied to tv_near2 and OnScreen.tap to tv_all_c2, which must leave a
        // popup window showing.
        OnScreen.shown(activity.findViewById(R.id.tv_near2));
        OnScreen.tap(activity.findViewById(R.id.tv_all_c2));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void aRefusedTagSearchClosesItsDialogAndTypingSearchesAgain() throws Exception {
        File refused = new File(own, "Shop_new/ajax_list.json");
        // An answer with errorCode 1 for every ajax_list request until the file is deleted.
        Files.write(refused.toPath(), "{\"errorCode\":1,\"errorMsg\":\"busy\"}".getBytes(StandardCharsets.UTF_8));
        KDSearchActivity_DIANWAI activity = openFromShopTab();
        ViewGroup hot = activity.findViewById(R.id.li_add);
        hot.getChildAt(0).performClick();
        // The dialog shown by the hot-keyword tap. The poll allows 2 s for the refused answer to
        // close it.
        Dialog progress = ShadowDialog.getLatestDialog();
        try {
            assertTrue(Looping.idleUntil(() -> !progress.isShowing(), 2_000));
        } finally {
            // In finally, so later requests and tests get the usual answer even if the poll fails.
            refused.delete();
        }

        ((EditText) activity.findViewById(R.id.edit_top)).setText("面");
        ListView list = activity.findViewById(R.id.can_content_view);
        // Two rows (shop + footer) show that typing still searches after the refused one, and the
        // request carries "面".
        assertTrue(Looping.idleUntil(() -> list.getAdapter().getCount() == 2, 20_000));
        assertEquals("面", server.last("Shop_new/ajax_list").param("key"));
    }

    @Test
    public void typingSuggestsShopsInShortRowsWithoutFilters() {
        KDSearchActivity_DIANWAI activity = openFromShopTab();
        EditText edit = activity.findViewById(R.id.edit_top);
        edit.setText("面");
        ListView list = activity.findViewById(R.id.can_content_view);
        // 老街面馆 alone (街角奶茶 doesn't hold 面) + footer
        assertTrue(Looping.idleUntil(() -> list.getAdapter().getCount() == 2, 20_000));
        StandInServer.Recorded asked = server.last("Shop_new/ajax_list");
        assertEquals("面", asked.param("key"));
        // Typing sends is_search "false", and the filter bar stays gone.
        assertEquals("false", asked.param("is_search"));
        assertEquals(View.GONE, activity.findViewById(R.id.re_fix).getVisibility());

        View shop = list.getAdapter().getView(0, null, list);
        // Suggestion rows use the short layout re_type2 with sjname2 and hide the goods row.
        assertEquals(View.VISIBLE, shop.findViewById(R.id.re_type2).getVisibility());
        assertEquals("老街面馆", text(shop, R.id.sjname2));
        assertEquals(View.GONE, shop.findViewById(R.id.li_goods_add).getVisibility());
    }

    @Test
    public void anEmptySearchFromTheKeyboardIsRefused() {
        KDSearchActivity_DIANWAI activity = openFromShopTab();
        int before = server.requests().size();
        EditText edit = activity.findViewById(R.id.edit_top);
        // The keyboard search action with an empty field must toast and send no ajax_list request.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入商家、商品名称！", ShadowToast.getTextOfLatestToast());
        // Runs the looper 300 ms so a wrongly sent request would reach the log before the check.
        Looping.idleUntil(() -> false, 300);
        for (StandInServer.Recorded r : server.requests().subList(before, server.requests().size())) {
            assertFalse("Shop_new/ajax_list".equals(r.endpoint()));
        }
    }

    @Test
    public void theOlderSearchListsShopsWithTheirFirstMatchingGoods() {
        // opened from the older shops tab's search box (NewKDFragment te_choose), no extras
        KDSearchActivity activity = ShopStart.open(KDSearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), KDSearchActivity.class));
        ((EditText) activity.findViewById(R.id.edit_main)).setText("面");
        ListView list = activity.findViewById(R.id.can_content_view);
        // One row, with no footer counted, unlike the two rows of the newer search.
        assertTrue(Looping.idleUntil(() -> list.getAdapter().getCount() == 1, 20_000));   // 老街面馆, not 街角奶茶
        assertEquals("面", server.last("Shop_new/ajax_list").param("key"));
        assertEquals(View.GONE, activity.findViewById(R.id.no_data).getVisibility());

        View shop = list.getAdapter().getView(0, null, list);
        assertEquals("老街面馆", text(shop, R.id.sjname));
        ViewGroup goods = shop.findViewById(R.id.li_add_goods);
        assertEquals(1, goods.getChildCount());
        assertEquals("牛肉面", text(goods.getChildAt(0), R.id.name));
        goods.getChildAt(0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewKDOrderActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("301", opened.getStringExtra("goods_id"));
    }

    @Test
    public void theHomeSearchsShopTabListsTheShopsForTheKeyword() {
        SHTApp.Lat = 31.23;
        SHTApp.Log = 121.47;
        // SearchActivity opens the results with the keyword as "name"; tab 1 is the shop tab (NewKDSearch)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchInFoActivity.class);
        intent.putExtra("name", "面");
        SearchInFoActivity activity = ShopStart.open(SearchInFoActivity.class, intent);
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        // The condition is never true, so this runs the looper 200 ms to let the pager create and
        // attach the NewKDSearch fragment at position 1.
        Looping.idleUntil(() -> false, 200);
        View shopTab = null;
        // The view of the NewKDSearch fragment is the shop tab. If none is attached, shopTab stays
        // null and the findViewById below throws.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NewKDSearch) {
                shopTab = fragment.getView();
            }
        }
        ListView list = shopTab.findViewById(R.id.mylist);
        assertTrue(Looping.idleUntil(() -> list.getAdapter().getCount() >= 2, 20_000));
        StandInServer.Recorded asked = server.last("Shop_new/ajax_list");
        assertEquals("面", asked.param("key"));
        // This search sends SHTApp.Lat ("31.23"), not the LatKD 31.2304 set in setUp.
        assertEquals("31.23", asked.param("lat"));
        assertEquals("老街面馆", text(list.getAdapter().getView(0, null, list), R.id.sjname));
    }
}
