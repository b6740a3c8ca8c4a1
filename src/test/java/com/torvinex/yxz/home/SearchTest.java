/*
 * Walks the search path from the home page's search box. SearchActivity loads hot words, and the
 * typed word is checked with the server before SearchInFoActivity opens. In that screen each pager
 * tab asks for its own search, and a result row opens the deal page, which loads its own data. The
 * second test changes two SHTApp statics that choose the tabs, and puts them back in finally
 * because they are global to the run. The config qualifier fixes the screen size for the on-screen
 * checks.
 */
package com.torvinex.yxz.home;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.GroupInFoActivity;
import com.torvinex.yxz.activity.MainActivity;
import com.torvinex.yxz.activity.SearchActivity;
import com.torvinex.yxz.activity.SearchInFoActivity;
import com.torvinex.yxz.server.StandInServer;
import com.torvinex.yxz.testing.Looping;
import com.torvinex.yxz.testing.OnScreen;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Search from the home page's search box: hot words, the keyword check, then the group-buy and meal results. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SearchTest {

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

    @Test
    public void searchFindsGroupBuys() {
        main = Home.open();
        main.get().findViewById(R.id.research).performClick();
        Intent intent = Home.next(1_000);
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<SearchActivity> search = Home.start(SearchActivity.class, intent);
        GridView hot = search.get().findViewById(R.id.gridview);
        // The two hot words come from the server's Search/index answer, and the count only reaches
        // 2 once that answer is applied to the grid.
        assertTrue(Looping.idleUntil(() -> hot.getAdapter().getCount() == 2, 5_000));   // Search/index
        View root = search.get().getWindow().getDecorView();
        assertTrue(Home.text(root, "火锅") != null);

        ((EditText) search.get().findViewById(R.id.edit_top)).setText("奶茶");
        OnScreen.shown(search.get().findViewById(R.id.edit_top));   // beside its clear button
        // The results screen is awaited for up to 5 s, because the word is first sent to
        // Search/check_group_category.
        OnScreen.tap(search.get().findViewById(R.id.btn_search));
        Intent results = Home.next(5_000);
        assertEquals("奶茶", server.last("Search/check_group_category").param("w"));
        assertEquals(SearchInFoActivity.class.getName(), results.getComponent().getClassName());
        // The typed word travels as the name extra, and SearchInFoActivity searches with it.
        assertEquals("奶茶", results.getStringExtra("name"));

        ActivityController<SearchInFoActivity> info = Home.start(SearchInFoActivity.class, results);
        View page = info.get().getWindow().getDecorView();
        OnScreen.shown(info.get().findViewById(R.id.edit_top));   // the keyword, as voice search also lands here
        assertTrue(Looping.idleUntil(() -> Home.text(page, "奶茶双人套餐") != null, 5_000));
        // The first tab asks Search/group with the word from the intent.
        assertEquals("奶茶", server.last("Search/group").param("w"));
        ((ViewPager) info.get().findViewById(R.id.pager)).setCurrentItem(2);   // the meal tab
        assertTrue(Looping.idleUntil(() -> Home.text(page, "示例奶茶店") != null, 5_000));
        assertEquals("奶茶", server.last("Search/meal").param("w"));
        ((ViewPager) info.get().findViewById(R.id.pager)).setCurrentItem(0);

        Home.tapRow(page, "奶茶双人套餐");
        Intent deal = Home.next(1_000);
        assertEquals(GroupInFoActivity.class.getName(), deal.getComponent().getClassName());
        // group_id 1 is the id that the group search data gives the row 奶茶双人套餐.
        assertEquals("1", deal.getStringExtra("group_id"));
        TextView name = Home.start(GroupInFoActivity.class, deal).get().findViewById(R.id.tips_name);
        // The deal page fills tips_name from its own request, so a matching title shows that the
        // id passed on led to the tapped deal.
        assertTrue(Looping.idleUntil(() -> "奶茶双人套餐".contentEquals(name.getText()), 10_000));

        // a word no deal's name holds
        View none = Home.start(SearchInFoActivity.class, new Intent(results).putExtra("name", "烤鸭")).get().getWindow().getDecorView();
        assertTrue(Looping.idleUntil(() -> Home.text(none, "没有找到相关结果") != null, 5_000));
        // The request carrying 烤鸭 shows that the screen asked again, rather than showing an
        // earlier list.
        assertEquals("烤鸭", server.last("Search/group").param("w"));
    }

    /** The platform's default search is bookings while bookings are off: the three other tabs are shown. */
    @Test
    public void aDefaultOfBookingsWhileBookingsAreOffSearchesTheOtherTabs() {
        // Saved before the change so that finally can restore them for the tests that follow.
        int haveAppoint = SHTApp.have_appoint;
        String defaultType = SHTApp.search_default_type;
        SHTApp.have_appoint = 0;
        SHTApp.search_default_type = "appoint";
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchInFoActivity.class)
                    .putExtra("name", "奶茶").putExtra("type", "group");
            ActivityController<SearchInFoActivity> info = Home.start(SearchInFoActivity.class, intent);
            View page = info.get().getWindow().getDecorView();
            // Three pages, which is the tab count without bookings.
            assertEquals(3, ((ViewPager) info.get().findViewById(R.id.pager)).getAdapter().getCount());
            assertTrue(Looping.idleUntil(() -> Home.text(page, "奶茶双人套餐") != null, 5_000));
            assertEquals("奶茶", server.last("Search/group").param("w"));
        } finally {
            SHTApp.have_appoint = haveAppoint;
            SHTApp.search_default_type = defaultType;
        }
    }
}
