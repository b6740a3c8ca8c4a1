/*
 * Tests the category, sort and delivery-type popups without a server. A fixed new_KD answer is
 * parsed by SHTApp.gson into a KDResultModel, and each popup gets one of its lists plus a callback
 * that appends "name|url" to reported. The tests then click rows the popup adapters build and
 * check what was reported and which rows show the pick mark. A bare Robolectric Activity supplies
 * the context each popup is built with.
 */
package com.torvinex.yxz.shopbrowse;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.model.KDContentModel;
import com.torvinex.yxz.model.KDResultModel;
import com.torvinex.yxz.popupwindow.KDPopupWindow;
import com.torvinex.yxz.popupwindow.KDSendTypePopWindow;
import com.torvinex.yxz.popupwindow.KDSortPopWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The shop list filters (category, sort, delivery type): what the popups report to the shop list when the user picks an
 * entry. The lists are the ones the category screen reads from new_KD.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopFilterPopupsTest {

    /**
     * Two parent categories: 美食 with two children and 超市 with an empty son_list. There are also
     * two sort entries and two delivery-type entries, each carrying the url value a popup reports.
     */
    private static final String NEW_KD = "{\"errorCode\":0,\"errorMsg\":\"success\",\"result\":{"
            + "\"category_list\":[{\"cat_name\":\"美食\",\"cat_url\":\"meishi\",\"son_list\":[{\"cat_name\":\"快餐\",\"cat_url\":\"kuaican\"},"
            + "{\"cat_name\":\"面食\",\"cat_url\":\"mianshi\"}]},{\"cat_name\":\"超市\",\"cat_url\":\"chaoshi\",\"son_list\":[]}],"
            + "\"sort_list\":[{\"name\":\"智能排序\",\"sort_url\":\"juli\"},{\"name\":\"销量最高\",\"sort_url\":\"sale_count\"}],"
            + "\"type_list\":[{\"name\":\"全部\",\"type_url\":\"-1\"},{\"name\":\"商家配送\",\"type_url\":\"1\"}]}}";

    private Activity activity;
    private KDResultModel lists;
    /**
     * Callbacks append in order, so reported.get(0) is the first pick. JUnit makes a new test
     * instance per test, so the list starts empty each time.
     */
    private final List<String> reported = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        lists = SHTApp.gson.fromJson(NEW_KD, KDContentModel.class).getResult();
    }

    private static View row(ListView list, int position) {
        // With a null convertView the adapter builds a new row each call, so a row read after a
        // click shows the adapter's state at that moment.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aCategoryWithSubCategoriesOffersAllOfItFirstAndReportsThePickedOne() {
        KDPopupWindow popup = new KDPopupWindow(activity);
        popup.setPopurwindow((name, url) -> reported.add(name + "|" + url));
        popup.setData(lists.getCategory_list());
        ListView parents = popup.getContentView().findViewById(R.id.listView);
        ListView children = popup.getContentView().findViewById(R.id.listView2);

        // Clicking a parent with children fills the child list. 3 rows = a leading "全部" entry + 快餐
        // + 面食, and nothing is reported yet.
        row(parents, 0).performClick();
        assertEquals(3, children.getAdapter().getCount());
        assertEquals("全部", text(row(children, 0), R.id.listnamechild));
        assertEquals("快餐", text(row(children, 1), R.id.listnamechild));
        assertEquals(0, reported.size());

        // tapping the same parent again adds no second "all" entry
        row(parents, 0).performClick();
        assertEquals(3, children.getAdapter().getCount());

        // The "全部" row reports the parent's own cat_url (meishi); row 2 reports the child
        // 面食|mianshi.
        row(children, 0).performClick();
        row(children, 2).performClick();
        assertEquals("全部|meishi", reported.get(0));
        assertEquals("面食|mianshi", reported.get(1));
        assertFalse(popup.isShowing());
    }

    @Test
    public void aCategoryWithoutSubCategoriesIsReportedAtOnce() {
        KDPopupWindow popup = new KDPopupWindow(activity);
        popup.setPopurwindow((name, url) -> reported.add(name + "|" + url));
        popup.setData(lists.getCategory_list());
        ListView parents = popup.getContentView().findViewById(R.id.listView);
        ListView children = popup.getContentView().findViewById(R.id.listView2);

        // A parent whose son_list is empty is reported directly on its click, and the child list
        // stays empty.
        row(parents, 1).performClick();
        assertEquals("超市|chaoshi", reported.get(0));
        assertEquals(0, children.getAdapter().getCount());
    }

    @Test
    public void sortAndDeliveryTypeReportTheirUrlsAndMarkThePickedRow() {
        KDSortPopWindow sort = new KDSortPopWindow(activity);
        sort.setPopurwindow((name, url) -> reported.add(name + "|" + url));
        sort.setData(lists.getSort_list(), 200);
        ListView sorts = sort.getContentView().findViewById(R.id.lists);
        assertEquals("智能排序", text(row(sorts, 0), R.id.listname));
        // Before any pick, row 0's imgright mark is visible.
        assertEquals(View.VISIBLE, row(sorts, 0).findViewById(R.id.imgright).getVisibility());
        row(sorts, 1).performClick();
        assertEquals("销量最高|sale_count", reported.get(0));
        // After picking row 1 the mark moves: row 1 shows it and row 0 hides it, read from freshly
        // built rows.
        assertEquals(View.VISIBLE, row(sorts, 1).findViewById(R.id.imgright).getVisibility());
        assertEquals(View.GONE, row(sorts, 0).findViewById(R.id.imgright).getVisibility());

        KDSendTypePopWindow type = new KDSendTypePopWindow(activity);
        type.setPopurwindow((name, url) -> reported.add(name + "|" + url));
        type.setData(lists.getType_list(), 200);
        ListView types = type.getContentView().findViewById(R.id.lists);
        row(types, 1).performClick();
        // Index 1, because the sort pick above already took index 0 of the shared list.
        assertEquals("商家配送|1", reported.get(1));
    }
}
