/*
 * Checks NewKDInfoActivity as a shop-tab menu entry opens it, with cat_url and name extras,
 * against a shared StandInServer. It covers the first page of Shop_new/ajax_list for the chosen
 * location, a sub-category picked in the filter popup, and a scanned barcode turned into a goods
 * search. Activities are opened through ShopStart, which setUp prepares with configLoaded() and
 * tearDown resets, after the static SHTApp location and lists are set. SHTApp.category_list starts
 * null so the tests can wait for the filter lists the activity loads itself.
 */
package com.torvinex.yxz.shopbrowse;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.KDSearchActivity_DIANWAI;
import com.torvinex.yxz.activity.NewKDInfoActivity;
import com.torvinex.yxz.server.StandInServer;
import com.torvinex.yxz.testing.Looping;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shops of one category, opened from a shop-tab menu entry (NewKDFragment_NewVison puts cat_url and name). */
@RunWith(RobolectricTestRunner.class)
public class CategoryShopsTest {

    private static StandInServer server;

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
        // Paired with ShopStart.configLoaded() in setUp and run after every test, so the next test
        // starts from setUp again.
        ShopStart.reset();
    }

    @Before
    public void setUp() {
        // LatKD and LogKD are sent with the list request; 31.2304 must come back as the lat
        // parameter.
        SHTApp.LatKD = 31.2304;
        SHTApp.LogKD = 121.4737;
        // Nulled so that waiting for a non-null value proves this activity loaded the filter lists
        // itself.
        SHTApp.category_list = null;
        SHTApp.isComeFromCommunity = false;
        ShopStart.configLoaded();
    }

    private static NewKDInfoActivity open(String catUrl, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewKDInfoActivity.class);
        intent.putExtra("cat_url", catUrl);
        intent.putExtra("name", name);
        // ShopStart.open builds the activity from this explicit intent, with the category extras
        // the menu entry would put.
        return ShopStart.open(NewKDInfoActivity.class, intent);
    }

    @Test
    public void theCategorysShopsAreListedForTheChosenLocation() {
        NewKDInfoActivity activity = open("meishi", "美食");
        ListView list = activity.findViewById(R.id.can_content_view);
        // 2 shops + footer
        assertTrue(Looping.idleUntil(() -> list.getAdapter().getCount() == 3, 20_000));
        StandInServer.Recorded page = server.last("Shop_new/ajax_list");
        assertEquals("meishi", page.param("cat_url"));
        assertEquals("31.2304", page.param("lat"));
        // The first load asks for page 1.
        assertEquals("1", page.param("page"));
        assertEquals("美食", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals("美食", ((TextView) activity.findViewById(R.id.te_fenlei)).getText().toString());
        assertEquals("老街面馆", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.sjname)).getText().toString());
        // the filter lists came from new_KD
        assertTrue(Looping.idleUntil(() -> SHTApp.category_list != null, 20_000));
        // sort_list is filled together with category_list and holds three sort options.
        assertEquals(3, SHTApp.sort_list.size());
    }

    @Test
    public void aSubCategoryPickedInTheFilterReloadsTheList() {
        NewKDInfoActivity activity = open("meishi", "美食");
        assertTrue(Looping.idleUntil(() -> SHTApp.category_list != null && server.last("Shop_new/ajax_list") != null, 20_000));

        activity.findViewById(R.id.re_fenlei).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView parents = popup.getContentView().findViewById(R.id.listView);
        ListView children = popup.getContentView().findViewById(R.id.listView2);
        // Parent 0 is clicked first so the child list shows its sub-categories; child 2 is 面食.
        parents.getAdapter().getView(0, null, parents).performClick();
        children.getAdapter().getView(2, null, children).performClick();

        // The reload must carry the child's cat_url mianshi, and the filter label then shows the
        // child's name.
        assertTrue(Looping.idleUntil(() -> "mianshi".equals(server.last("Shop_new/ajax_list").param("cat_url")), 20_000));
        assertEquals("面食", ((TextView) activity.findViewById(R.id.te_fenlei)).getText().toString());
    }

    @Test
    public void aScannedBarcodeOpensTheSearchForItsGoods() {
        NewKDInfoActivity activity = open("meishi", "美食");
        Intent scanned = new Intent().putExtra("Code", "6901234567890");
        // the scanner (CaptureActivity, opened by li_saomago) answers with the code
        ReflectionHelpers.callInstanceMethod(activity, "onActivityResult", ClassParameter.from(int.class, 99),
                ClassParameter.from(int.class, 99), ClassParameter.from(Intent.class, scanned));
        assertTrue(Looping.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 20_000));
        // The barcode is looked up through Shop_new/barcodeGetName. The name returned becomes the
        // name extra of KDSearchActivity_DIANWAI, next to the code as sysCode.
        assertEquals("6901234567890", server.last("Shop_new/barcodeGetName").param("barcode"));
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(KDSearchActivity_DIANWAI.class.getName(), search.getComponent().getClassName());
        assertEquals("6901234567890", search.getStringExtra("sysCode"));
        assertEquals("牛肉面", search.getStringExtra("name"));
    }
}
