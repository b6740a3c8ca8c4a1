/*
 * Robolectric tests of MealFragment, the restaurant browser, shown as the first bottom tab of
 * MainActivity. restaurantTabFirst writes a two-tab navigation to UserStore and sets SHTApp
 * statics; MainActivity is built only after that, so its first fragment is MealFragment. The main
 * test walks the list, the category popup, the discount pay button and the search screen, checking
 * the parameters of the last Foodshop/ajaxList request each time. A StandInServer is shared by the
 * class; one test swaps in an OwnData server with an edited Foodshop/home answer and starts a
 * fresh StandInServer in finally.
 */
package com.torvinex.yxz.localservices;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.MainActivity;
import com.torvinex.yxz.activity.MealSearchActivity;
import com.torvinex.yxz.activity.NewMealActivity;
import com.torvinex.yxz.activity.WebViewActivity;
import com.torvinex.yxz.activity.YHMDActivity;
import com.torvinex.yxz.fragment.MealFragment;
import com.torvinex.yxz.model.NewMealModel;
import com.torvinex.yxz.server.StandInServer;
import com.torvinex.yxz.store.UserStore;
import com.torvinex.yxz.testing.Looping;
import com.torvinex.yxz.testing.OnScreen;
import com.torvinex.yxz.testing.OwnData;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browse restaurants, as a custom bottom tab of MainActivity (navigation url c=Foodshop&a=index). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MealFragmentTest {

    /**
     * Static and shared by the class; the OwnData test replaces it and restores a new
     * StandInServer in finally so the other tests keep the default answers.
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

    /** The start's tabs: the restaurant tab first, then Mine; area 1. */
    private static void restaurantTabFirst() {
        // Two navigation entries, url0 the Foodshop index and url1 the My index, saved with commit
        // so MainActivity reads them when built.
        UserStore store = new UserStore(RuntimeEnvironment.getApplication());
        store.putInt("mainNavigationCount", 2);
        store.putString("url0", server.url() + "/wap.php?c=Foodshop&a=index");
        store.putString("url1", server.url() + "/wap.php?c=My&a=index");
        store.commit();
        SHTApp.isLaucherActivity = true;
        SHTApp.now_lang_value = "";
        SHTApp.area_id = "1";
    }

    @Test
    public void restaurantTabListsStoresFiltersByCategoryAndOpensDiscountPay() {
        restaurantTabFirst();
        SHTApp.ticket = "meal-ticket";
        SHTApp.Lat = 39.915;
        SHTApp.Log = 116.404;

        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        // Fragment 0 of MainActivity is the tab built from url0, which must be a MealFragment.
        Fragment tab = main.getSupportFragmentManager().getFragments().get(0);
        assertTrue(tab instanceof MealFragment);
        View page = tab.getView();
        ListView list = page.findViewById(R.id.can_content_view);
        // Waits until the adapter holds at least one store beyond its header and footer rows.
        assertTrue(Looping.idleUntil(() -> list.getAdapter() != null
                && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount(), 10_000));

        assertEquals("离我最近", ((TextView) page.findViewById(R.id.tv_near2)).getText().toString());
        assertEquals("juli", server.last("Foodshop/ajaxList").param("sort"));
        // The first store sits right after the header rows, so its adapter position equals the
        // header count.
        NewMealModel first = (NewMealModel) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("红灯笼火锅", first.getName());

        // a category without sub-categories filters the list at once (left list of the category popup)
        page.findViewById(R.id.re_all_c2).performClick();
        PopupWindow categories = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView mains = categories.getContentView().findViewById(R.id.listView);
        // A fresh row for position 2 of the left list, 面食, is built and clicked; the filter
        // request carries its cat_url and the popup closes.
        View noodles = mains.getAdapter().getView(2, null, mains);
        assertEquals("面食", ((TextView) noodles.findViewById(R.id.listname)).getText().toString());
        noodles.performClick();
        assertTrue(Looping.idleUntil(() -> "noodles".equals(server.last("Foodshop/ajaxList").param("cat_url")), 10_000));
        assertFalse(categories.isShowing());

        // The discount button inside the first store's row, not the row itself, opens YHMDActivity
        // with that store's store_id.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        row.findViewById(R.id.re_discount).performClick();
        Intent pay = shadowOf(main).getNextStartedActivity();
        assertEquals(YHMDActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("301", pay.getStringExtra("store_id"));

        // the head's search box opens the restaurant search: a keyword and 搜索 list the stores found
        page.findViewById(R.id.li_main).performClick();
        MealSearchActivity search = Robolectric.buildActivity(MealSearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // 搜索 with an empty box shows a toast and sends no search.
        OnScreen.tap(search.findViewById(R.id.btn_search));
        assertEquals("搜索内容不能为空！", ShadowToast.getTextOfLatestToast());
        OnScreen.shown(search.findViewById(R.id.edit_main));
        ((EditText) search.findViewById(R.id.edit_main)).setText("火锅");
        ListView found = search.findViewById(R.id.can_content_view);
        // Both adapter items and laid-out child views are required, since the first child is
        // checked as shown at the end.
        assertTrue(Looping.idleUntil(() -> found.getAdapter().getCount() > 0 && found.getChildCount() > 0, 10_000));
        assertEquals("火锅", server.last("Foodshop/ajaxList").param("keyword"));
        // 红灯笼火锅 alone: 张记面馆 doesn't hold 火锅
        assertEquals(1, found.getAdapter().getCount() - found.getHeaderViewsCount() - found.getFooterViewsCount());
        assertEquals("红灯笼火锅", ((NewMealModel) found.getAdapter().getItem(found.getHeaderViewsCount())).getName());
        OnScreen.shown(found.getChildAt(0));
    }

    @Test
    public void aMenuShopLinkWithoutAnIndexActionOpensInTheWebView() throws Exception {
        File data = Files.createTempDirectory("meal").toFile();
        File home = new File(data, "Foodshop/home.json");
        home.getParentFile().mkdirs();
        String shopLink = server.url() + "/wap.php?c=Shop&a=goods&goods_id=101";
        // Starts from the default Foodshop/home answer and swaps the hotpot category link for a
        // Shop goods link, which has no index action.
        Files.write(home.toPath(), server.data("Foodshop/home")
                .replace(server.url() + "/wap.php?c=Foodshop&a=index&cat_url=hotpot", shopLink).getBytes(StandardCharsets.UTF_8));
        server.stop();
        server = OwnData.start(data.getPath());
        try {
            restaurantTabFirst();
            MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
            ListView list = main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.can_content_view);
            assertTrue(Looping.idleUntil(() -> list.getAdapter() != null
                    && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount(), 10_000));
            // Position 0 of the list is the header holding the menu grid; clicking menu item 0
            // opens the swapped link in WebViewActivity.
            GridView menu = list.getAdapter().getView(0, null, list).findViewById(R.id.gridview);
            menu.performItemClick(null, 0, 0);
            Intent web = shadowOf(main).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(shopLink, web.getStringExtra("url"));
        } finally {
            // Runs even on failure: the OwnData server stops and a StandInServer takes its place
            // for the remaining tests.
            server.stop();
            server = new StandInServer().start();
        }
    }

    /** A restaurant's page (NewMealActivity, given its store_id) opens under the config's head colour and asks for the shop. */
    @Test
    public void restaurantPageOpensUnderTheHeadColour() {
        restaurantTabFirst();
        // The head colour is set before the page is built; the test then checks only that
        // Foodshop/shop is asked with store_id 301.
        SHTApp.mobile_head_color = Color.parseColor("#06c1ae");
        Robolectric.buildActivity(NewMealActivity.class, new Intent().putExtra("store_id", "301")).setup();
        assertTrue(Looping.idleUntil(() -> server.last("Foodshop/shop") != null, 10_000));
        assertEquals("301", server.last("Foodshop/shop").param("store_id"));
    }
}
