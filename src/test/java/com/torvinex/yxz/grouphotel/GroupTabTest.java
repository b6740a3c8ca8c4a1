/*
 * Checks the group-buy tab inside MainActivity and the category deal list TuanGouOtherActivity,
 * against one StandInServer for the class. The list tests wait until the adapter count equals
 * headers plus footers plus two, which means both deals arrived. They then check the row texts,
 * the parameters of the last Group/ajaxList request, and the activity a tap starts. SHTApp statics
 * are set per test and not reset in this class.
 */
package com.torvinex.yxz.grouphotel;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.MainActivity;
import com.torvinex.yxz.activity.PGrounpActivity;
import com.torvinex.yxz.activity.TuanGouOtherActivity;
import com.torvinex.yxz.fragment.FragmentNewTG;
import com.torvinex.yxz.server.StandInServer;
import com.torvinex.yxz.testing.Looping;
import com.torvinex.yxz.testing.OnScreen;
import com.torvinex.yxz.userdefineview.ExpandTabView;
import com.torvinex.yxz.userdefineview.NearCategory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The group-buy tab, tab 2 of MainActivity's four default tabs, and the deal list its category links open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class GroupTabTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // One server for both tests; neither test replaces it.
        server = new StandInServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void groupTabListsDealsAndOpensPinDeal() {
        Application app = RuntimeEnvironment.getApplication();
        // Both are set before setup so they are in place when MainActivity is created.
        SHTApp.isLaucherActivity = true;
        SHTApp.area_id = "1";
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        MainActivity main = controller.get();
        // Selects the second bottom tab, the one that holds FragmentNewTG.
        main.findViewById(R.id.tv_tab_menu2).performClick();
        // Runs main-looper work queued within the next second of clock time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.viewPager).computeScroll();   // the pager's slide to the tab ends (a frame drawn)
        // Keeps the last FragmentNewTG found. If none exists, tab stays null and getView below
        // throws.
        Fragment tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            tab = f instanceof FragmentNewTG ? f : tab;
        }
        View page = tab.getView();
        ListView list = page.findViewById(R.id.can_content_view);
        // Headers and footers are counted from the list itself, so the condition holds only once
        // the two deal rows are in the adapter.
        assertTrue(Looping.idleUntil(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount() + 2, 10_000));
        // The first list request asks with sort_id 1.
        assertEquals("1", server.last("Group/ajaxList").param("sort_id"));
        // the middle block of center_type -3: three images with title and subtitle
        assertEquals("今日特惠", ((TextView) page.findViewById(R.id.li_add).findViewById(R.id.tv_title1)).getText().toString());

        // scrolled to the end, the deals lie at the bottom of the screen, with nothing over them
        list.setSelection(list.getCount() - 1);
        // A shorter 2_000 bound, since no request is involved, only the scroll to the last
        // position.
        assertTrue(Looping.idleUntil(() -> list.getLastVisiblePosition() == list.getCount() - 1, 2_000));
        // A child index is the adapter position minus the first visible position. With one header
        // and first visible position 3, position 1 is child −2, so this relies on the header still
        // being on screen.
        View deal = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        OnScreen.shown(deal.findViewById(R.id.weixin));
        assertEquals("APP再减5元", ((TextView) deal.findViewById(R.id.weixin)).getText().toString());
        // The second deal row, one position after the first.
        View row = list.getChildAt(list.getHeaderViewsCount() + 1 - list.getFirstVisiblePosition());
        assertEquals("三人拼团烤鱼", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // The pin marker is visible on this row.
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgpg).getVisibility());
        OnScreen.tap(row.findViewById(R.id.li1));
        Intent pin = shadowOf(main).getNextStartedActivity();
        assertEquals(PGrounpActivity.class.getName(), pin.getComponent().getClassName());
        // The row passes on its deal's id, 102.
        assertEquals("102", pin.getStringExtra("group_id"));

        // Pauses MainActivity before the test ends.
        controller.pause();
    }

    /** A category link (c=Group&a=index&cat_url=tehui) opens the deal list: its filters are those of Group/index, a sort narrows it. */
    @Test
    public void dealListNamesTheCategoryAndSortsByTheServersFilters() {
        SHTApp.area_id = "1";
        // The category arrives as the catUrl extra, tehui.
        TuanGouOtherActivity deals = Robolectric.buildActivity(TuanGouOtherActivity.class, new Intent().putExtra("catUrl", "tehui"))
                .setup().get();
        ExpandTabView tabs = deals.findViewById(R.id.expandtab_view);
        ListView list = deals.findViewById(R.id.mylist);
        // Both the first tab's title and the two rows must be present before the checks go on.
        assertTrue(Looping.idleUntil(() -> "今日特惠".equals(tabs.getTitle(0))
                && list.getAdapter().getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount() + 2, 10_000));
        assertEquals("智能排序", tabs.getTitle(2));
        // The list request passes the category on as cat_url.
        assertEquals("tehui", server.last("Group/ajaxList").param("cat_url"));

        // Child 2 is the sort tab; clicking it shows a popup.
        tabs.getChildAt(2).performClick();
        // The popup's first child is the NearCategory, whose child 0 is the list of sorts.
        NearCategory sorts = (NearCategory) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView()).getChildAt(0);
        ((ListView) sorts.getChildAt(0)).performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));   // the list asks again 400 ms later
        // The second sort goes out as sort_id 2.
        assertTrue(Looping.idleUntil(() -> "2".equals(server.last("Group/ajaxList").param("sort_id")), 10_000));
        assertEquals("离我最近", tabs.getTitle(2));
        // Sorting keeps the category.
        assertEquals("tehui", server.last("Group/ajaxList").param("cat_url"));
    }
}
