/*
 * Exercises SearchHotelActivity against a fresh StandInServer per test. The hot-area grid fills
 * from the server, and a tap hands the area's name and area_url back with result code 100 and
 * finishes. Typed queries go to Hotel/ajax_search_hotel and replace the result list. setUp sets
 * the language and area id that the activity sends as request parameters. tearDown clears them
 * together with the server, so each test starts from the same static state.
 */
package com.torvinex.yxz.grouphotel;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.activity.SearchHotelActivity;
import com.torvinex.yxz.server.StandInServer;
import com.torvinex.yxz.testing.Looping;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Find a hotel: the search page as HotelListActivity opens it (extra "name", for result
 * code 100).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchHotelActivityTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        // what the start sets (language and city of the config); Volley can't send a null parameter
        com.torvinex.yxz.SHTApp.now_lang_value = "chinese";
        com.torvinex.yxz.SHTApp.area_id = "1";
    }

    @After
    public void tearDown() {
        server.stop();
        com.torvinex.yxz.SHTApp.now_lang_value = null;
        com.torvinex.yxz.SHTApp.area_id = null;
    }

    /**
     * An empty "name" extra opens the page with no preset query; setup() runs create, start and
     * resume, so the activity's first requests are already under way when this returns.
     */
    private SearchHotelActivity open() {
        Intent intent = new Intent().putExtra("name", "");
        return Robolectric.buildActivity(SearchHotelActivity.class, intent).setup().get();
    }

    @Test
    public void hotAreaTapReturnsItsNameAndUrlToTheList() {
        SearchHotelActivity activity = open();
        final GridView hot = activity.findViewById(R.id.hot_search_gridview);
        // The adapter exists only once the server answers, so both null and the count are checked;
        // 2 is the number of hot areas served.
        assertTrue(Looping.idleUntil(() -> hot.getAdapter() != null && hot.getAdapter().getCount() == 2, 10_000));

        // A null view and id 0 are enough because the item click listener alone sets the result
        // and finishes; position 0 is the first hot area, 市中心.
        hot.performItemClick(null, 0, 0);

        ShadowActivity shadow = shadowOf((Activity) activity);
        assertEquals(100, shadow.getResultCode());
        assertEquals("市中心", shadow.getResultIntent().getStringExtra("name"));
        assertEquals("shizhongxin", shadow.getResultIntent().getStringExtra("area_url"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void typedSearchListsAreasThenHotelGroups() {
        SearchHotelActivity activity = open();
        ((android.widget.EditText) activity.findViewById(R.id.edit_top)).setText("中心");
        activity.findViewById(R.id.btn_search).performClick();
        final ListView list = activity.findViewById(R.id.listview);
        // Two rows for 中心: the matching area and the matching hotel group.
        assertTrue(Looping.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10_000));
        assertEquals("中心", server.last("Hotel/ajax_search_hotel").param("query"));

        // 大酒店: the hotel alone, not the area 市中心
        ((android.widget.EditText) activity.findViewById(R.id.edit_top)).setText("大酒店");
        activity.findViewById(R.id.btn_search).performClick();
        // Both conditions are needed because the list keeps the first query's count until the
        // second answer arrives; checking the recorded query ties the count of 1 to the second
        // request.
        assertTrue(Looping.idleUntil(() -> "大酒店".equals(server.last("Hotel/ajax_search_hotel").param("query"))
                && list.getAdapter().getCount() == 1, 10_000));
        // getView builds row 0 straight from the adapter, so the check doesn't depend on the
        // ListView having laid out its children.
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("中心大酒店", ((android.widget.TextView) row.findViewById(R.id.tv_name)).getText().toString());
    }
}
