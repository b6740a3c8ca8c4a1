/*
 * Robolectric tests drive the hotel home (HotelListActivity) and its list screen
 * (HotelListOtherActivity) against a local StandInServer, checking both what the screens show and
 * the parameters of the last request the server received for each endpoint. setUp starts the
 * server and sets the SHTApp statics the screens read, and tearDown undoes all of it. Screens are
 * opened through start, which records each controller so tearDown can shut them down. Most tests
 * begin with openHome, which waits for the first page of two hotels. The last two tests replace
 * the server with an OwnData server reading a JSON answer written to a temporary folder.
 */
package com.torvinex.yxz.grouphotel;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.GroupHotelActivity;
import com.torvinex.yxz.activity.GroupInFoActivity;
import com.torvinex.yxz.activity.HotelListActivity;
import com.torvinex.yxz.activity.HotelListOtherActivity;
import com.torvinex.yxz.activity.TimesSquareActivity;
import com.torvinex.yxz.server.StandInServer;
import com.torvinex.yxz.testing.OwnData;
import com.torvinex.yxz.testing.Looping;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Find a hotel: the hotel home as the home menu opens it (url c=Hotel&a=index: HotelListActivity, no extras),
 * then its search button's list screen (HotelListOtherActivity) with the sort, category and area popups.
 */
@RunWith(RobolectricTestRunner.class)
public class HotelListTest {

    /**
     * Gives each test a fresh directory that JUnit deletes afterwards; the OwnData answer files
     * are written into it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Two tests reassign this to an OwnData server, so tearDown always stops whichever server is
     * current.
     */
    private StandInServer server;
    /**
     * Every controller built by start, kept so tearDown can take each activity through pause, stop
     * and destroy in the order it was opened.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The server starts before the statics are set, and tearDown stops it after closing the
        // activities that still send requests to it.
        server = new StandInServer().start();
        // what the start sets: language and city of the config, the located place
        SHTApp.now_lang_value = "chinese";
        SHTApp.area_id = "1";
        SHTApp.area_name = "示例市";
        SHTApp.Lat = 31.23;
        SHTApp.Log = 121.47;
    }

    @After
    public void tearDown() {
        // Each controller goes through pause, stop and destroy in lifecycle order; without this
        // the activities of one test stay alive into the next.
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        server.stop();
        // These go back to null and 0 so the values from setUp do not carry over into other test
        // classes in the same run.
        SHTApp.now_lang_value = null;
        SHTApp.area_id = null;
        SHTApp.area_name = null;
        SHTApp.Lat = 0;
        SHTApp.Log = 0;
    }

    /**
     * setup() runs the activity through create, start and resume, so its views exist and its first
     * requests are sent before this returns.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** The hotel home as ShouYeFragment starts it for its menu url c=Hotel&a=index, once its first list page is shown. */
    private HotelListActivity openHome() {
        HotelListActivity home = start(HotelListActivity.class, new Intent(RuntimeEnvironment.getApplication(), HotelListActivity.class));
        ListView list = home.findViewById(R.id.can_content_view);
        // Looping.idleUntil is given 10 seconds and assertTrue fails the test if the two hotels
        // are not bound in time, so later steps never run against an empty list.
        assertTrue(Looping.idleUntil(() -> hotels(list) == 2, 10_000));
        return home;
    }

    /**
     * Counts hotel rows only. If the list wrapped its adapter for headers or footers, the wrapped
     * adapter's count excludes both. Otherwise a null adapter counts 0 and footers are subtracted,
     * so an adapter of 3 with one loading footer gives 2.
     */
    private static int hotels(ListView list) {
        if (!(list.getAdapter() instanceof HeaderViewListAdapter)) {
            return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
        }
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /**
     * Overload for a view that is not an activity, such as a list row or a toast's custom view; a
     * missing id or a non-TextView fails with an exception.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Same lookup on an activity's content; used for titles and labels on a screen.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Row of the list's own adapter (no header), bound as the list binds it. */
    private static View row(ListView list, int index) {
        // Index 0 here is the first hotel, because the wrapped adapter has no header.
        // performItemClick positions count the header, so the same hotel is at position 1 there.
        // The cast fails if the list has no header or footer.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(index, null, list);
    }

    /**
     * Today shifted by offset days in yyyy-MM-dd. Calendar rolls over month ends, so the day after
     * 2031-03-31 gives 2031-04-01, and the tests match the app's default dates of today and
     * tomorrow.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    @Test
    public void homeShowsCityDatesBannersAndNearbyHotelsAndATapOpensTheHotel() {
        HotelListActivity home = openHome();
        ListView list = home.findViewById(R.id.can_content_view);

        assertEquals("酒店首页", text(home, R.id.title));
        assertEquals("示例市", text(home, R.id.tv_city_name));
        // With no dates picked, check-in shows today and check-out shows tomorrow.
        assertEquals(day(0), text(home, R.id.tv_beg));
        assertEquals(day(1), text(home, R.id.tv_end));
        assertEquals(2, ((ViewPager) home.findViewById(R.id.mvp_Ad)).getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("中心大酒店", text(first, R.id.hotel_name));
        assertEquals("1.28km-市中心", text(first, R.id.tv_address));
        assertEquals("4.8分148条评论", text(first, R.id.tv_pinglun));
        assertEquals("¥199.00", text(first, R.id.tv_price));
        // The city sent is the area_id "1" set in setUp, and the first list request asks for page
        // 1.
        assertEquals("1", server.last("Hotel/index").param("city_id"));
        assertEquals("1", server.last("Hotel/ajaxList").param("page"));

        // row 0 is the header: the first hotel is at 1
        list.performItemClick(null, 1, 0);
        // getNextStartedActivity removes the intent it returns, so the next call sees only
        // activities started after this click.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(GroupHotelActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("301", next.getStringExtra("group_id"));
        assertEquals(day(0), next.getStringExtra("dep_time"));
        assertEquals(day(1), next.getStringExtra("end_time"));

        // the second, an hourly room (is_hotel 0), opens as a deal: that deal
        list.performItemClick(null, 2, 0);
        Intent room = shadowOf(home).getNextStartedActivity();
        assertEquals(GroupInFoActivity.class.getName(), room.getComponent().getClassName());
        // The deal screen is started from the exact intent the list sent, and the test waits until
        // its title shows the deal's name.
        TextView name = start(GroupInFoActivity.class, room).findViewById(R.id.tips_name);
        assertTrue(Looping.idleUntil(() -> "火车站快捷酒店 钟点房".contentEquals(name.getText()), 10_000));
    }

    @Test
    public void aTapOnTheFooterBelowTheLastHotelOpensNothing() {
        HotelListActivity home = openHome();
        ListView list = home.findViewById(R.id.can_content_view);
        // the header, the two hotels, then the loading footer
        list.performItemClick(null, list.getAdapter().getCount() - 1, 0);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void listScreenSendsTheChosenSortCategoryAndArea() {
        HotelListActivity home = openHome();
        // The search button's intent is read from the shadow and started by hand, since
        // Robolectric records started activities without launching them.
        home.findViewById(R.id.tv_search_hotel).performClick();
        Intent search = shadowOf(home).getNextStartedActivity();
        HotelListOtherActivity other = start(HotelListOtherActivity.class, search);
        ListView list = other.findViewById(R.id.can_content_view);
        TextView sort = other.findViewById(R.id.tv_near);
        // Both the two hotels and the default sort label must appear before the sort_id juli of
        // that first request is checked.
        assertTrue(Looping.idleUntil(() -> hotels(list) == 2 && "离我最近".equals(sort.getText().toString()), 10_000));
        assertEquals("入 " + day(0), text(other, R.id.tv_beg));
        assertEquals("juli", server.last("Hotel/ajaxList").param("sort_id"));

        other.findViewById(R.id.re_near).performClick();
        // getLatestPopupWindow returns the popup most recently shown in the application, here the
        // sort list opened by the click above.
        PopupWindow sorts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView sortList = sorts.getContentView().findViewById(R.id.gridview);
        // getView builds a fresh row for position 1 (the second sort option), and the row's own
        // click listener is what picks it, not a list item click.
        sortList.getAdapter().getView(1, null, sortList).performClick();
        assertFalse(sorts.isShowing());
        assertEquals("价格最低", sort.getText().toString());
        // Picking a sort reloads the list, so the test polls until a request with the new sort_id
        // arrives.
        assertTrue(Looping.idleUntil(() -> "price_asc".equals(server.last("Hotel/ajaxList").param("sort_id")), 10_000));

        // the category popup starts with 全部分类; a category without sub-categories filters at once
        other.findViewById(R.id.re_all_c).performClick();
        PopupWindow categories = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView parents = categories.getContentView().findViewById(R.id.listView);
        assertEquals(3, parents.getAdapter().getCount());
        parents.getAdapter().getView(1, null, parents).performClick();
        assertEquals("经济型酒店", text(other, R.id.tv_all_c));
        assertTrue(Looping.idleUntil(() -> "jingji".equals(server.last("Hotel/ajaxList").param("cat_url")), 10_000));
        // The category request keeps the sort chosen before it and starts again from page 1.
        assertEquals("price_asc", server.last("Hotel/ajaxList").param("sort_id"));
        assertEquals("1", server.last("Hotel/ajaxList").param("page"));

        // the area popup, opened twice: a district's areas start with one 全部, which filters by the whole district
        PopupWindow areas = null;
        // Each pass opens the area popup, taps district row 3 and dismisses it. After the loop,
        // areas holds the second popup, whose child list is checked below.
        for (int i = 0; i < 2; i++) {
            other.findViewById(R.id.re_all_city).performClick();
            areas = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            ListView districts = areas.getContentView().findViewById(R.id.listView);
            districts.getAdapter().getView(3, null, districts).performClick();
            areas.dismiss();
        }
        // The child list of the last popup still holds the district's areas after dismiss: 全部
        // first, then the two areas.
        ListView children = areas.getContentView().findViewById(R.id.listView2);
        assertEquals(3, children.getAdapter().getCount());
        assertEquals("八一广场", text(children.getAdapter().getView(1, null, children), R.id.listnamechild));
        // Row 0, the district's 全部, filters by the whole district: the label shows the district
        // name and area_url is the district's.
        children.getAdapter().getView(0, null, children).performClick();
        assertEquals("东湖区", text(other, R.id.tv_all_city));
        assertTrue(Looping.idleUntil(() -> "donghuqu".equals(server.last("Hotel/ajaxList").param("area_url")), 10_000));
        assertTrue(Looping.idleUntil(() -> hotels(list) == 0, 10_000));   // neither hotel is in 东湖区 or its areas
    }

    @Test
    public void chosenDatesAndTypedNameGoWithTheSearch() {
        HotelListActivity home = openHome();
        home.findViewById(R.id.li_choose_rili).performClick();
        Intent calendar = shadowOf(home).getNextStartedActivity();
        TimesSquareActivity dates = start(TimesSquareActivity.class, calendar);
        // The helper from TimesSquareActivityTest taps two days in the calendar; March 5 to March
        // 8 is 8 − 5 = 3 nights, which the home shows as 共3晚.
        TimesSquareActivityTest.tap(dates, 2031, 3, 5);
        TimesSquareActivityTest.tap(dates, 2031, 3, 8);
        assertEquals("03月05日", text(home, R.id.tv_beg));
        assertEquals("共3晚", text(home, R.id.tv_wan));

        // the search page gives back a typed name without an area: the list is searched by that name
        home.findViewById(R.id.re_hotel_name).performClick();
        Intent searchPage = shadowOf(home).getNextStartedActivity();
        // receiveResult hands the home the search page's answer with result code 100 and only a
        // name extra, as if the user typed 中心 and picked no area.
        shadowOf(home).receiveResult(searchPage, 100, new Intent().putExtra("name", "中心"));
        assertTrue(Looping.idleUntil(() -> "中心".equals(server.last("Hotel/ajaxList").param("search_txt")), 10_000));
        ListView list = home.findViewById(R.id.can_content_view);
        assertTrue(Looping.idleUntil(() -> hotels(list) == 1, 10_000));
        assertEquals("中心大酒店", text(row(list, 0), R.id.hotel_name));   // not 火车站快捷酒店
        // A name search still sends type area but no area_url, since no area came back.
        assertEquals("area", server.last("Hotel/ajaxList").param("type"));
        assertNull(server.last("Hotel/ajaxList").param("area_url"));

        home.findViewById(R.id.tv_search_hotel).performClick();
        Intent search = shadowOf(home).getNextStartedActivity();
        // The search button forwards the picked dates in full yyyy-MM-dd form, the typed name and
        // isSearchByName true.
        assertEquals("2031-03-05", search.getStringExtra("dep_time"));
        assertEquals("2031-03-08", search.getStringExtra("end_time"));
        assertEquals("中心", search.getStringExtra("name"));
        assertTrue(search.getBooleanExtra("isSearchByName", false));
    }

    @Test
    public void aHotelWithAFractionalDiscountIsListed() throws Exception {
        // The answer file sits at Hotel/ajaxList.json under the folder that the OwnData server
        // below is given.
        File data = folder.newFolder("discount");
        File answer = new File(data, "Hotel/ajaxList.json");
        answer.getParentFile().mkdirs();
        // The one hotel gives discount as the JSON number 7.1 while its other fields are strings;
        // the test checks that such a hotel is still listed.
        Files.write(answer.toPath(), ("{\"errorCode\":0,\"errorMsg\":\"success\",\"result\":{\"totalPage\":1,\"hotel_list\":["
                + "{\"group_id\":\"301\",\"group_name\":\"中心大酒店\",\"price\":\"199.00\",\"is_hotel\":1,\"discount\":7.1}]}}")
                .getBytes(StandardCharsets.UTF_8));
        // The default server is stopped before OwnData starts; since the new one is assigned to
        // server, tearDown stops it too.
        server.stop();
        server = OwnData.start(data.getPath());

        // Opened directly rather than through openHome, which waits for two hotels; this answer
        // lists one.
        HotelListActivity home = start(HotelListActivity.class, new Intent(RuntimeEnvironment.getApplication(), HotelListActivity.class));
        ListView list = home.findViewById(R.id.can_content_view);
        assertTrue(Looping.idleUntil(() -> hotels(list) == 1, 10_000));
        assertEquals("中心大酒店", text(row(list, 0), R.id.hotel_name));
    }

    @Test
    public void aListErrorShowsNoHotelsAndSaysSo() throws Exception {
        File data = folder.newFolder("error");
        File answer = new File(data, "Hotel/ajaxList.json");
        answer.getParentFile().mkdirs();
        // errorCode 1 with no result: the home must show a toast and bind no hotels.
        Files.write(answer.toPath(), "{\"errorCode\":1,\"errorMsg\":\"no hotel\"}".getBytes(StandardCharsets.UTF_8));
        server.stop();
        server = OwnData.start(data.getPath());

        HotelListActivity home = start(HotelListActivity.class, new Intent(RuntimeEnvironment.getApplication(), HotelListActivity.class));
        // The toast uses a custom layout, so its message is read from the toast_info view rather
        // than from the toast's text.
        assertTrue(Looping.idleUntil(() -> ShadowToast.getLatestToast() != null, 10_000));
        assertEquals("暂无相关信息!", text(ShadowToast.getLatestToast().getView(), R.id.toast_info));
        assertEquals(0, hotels(home.findViewById(R.id.can_content_view)));
    }
}
