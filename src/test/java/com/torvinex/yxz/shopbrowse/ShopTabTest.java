/*
 * Drives the shop tab through KDNewActivity under Robolectric, against one StandInServer that
 * lives for the whole class. setUp enables GPS, grants the location permissions and places the
 * device at fixed coordinates. Each test opens the screen, hands it a permission result, then
 * waits on the main looper until the list or the server's recorded requests show the outcome.
 * tearDown calls ShopStart.reset so that opened activities and SHTApp globals do not leak into the
 * next test.
 */
package com.torvinex.yxz.shopbrowse;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.KDNewActivity;
import com.torvinex.yxz.activity.NewKDOrderActivity_NewVison;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Browse the nearby shops in the shop tab (NewKDFragment_NewVison): a tab of MainActivity, or, without a shop tab in
 * the navigation, KDNewActivity, which MainActivity.checkShop starts with no extras.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTabTest {

    /**
     * This result array is paired entry by entry with SHTApp.PERMISSIONLOCATE, and has two entries
     * like the denied array in aRefusedLocationOffersManualLocating.
     */
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};

    /**
     * The server is shared by all tests, so its recorded requests pile up across tests; tests
     * compare against a count taken mid-test, never against zero.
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

    @After
    public void tearDown() {
        ShopStart.reset();
    }

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        // With both a GPS provider and the granted permissions in place, the screen can take the
        // located path rather than the refused one.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SHTApp.PERMISSIONLOCATE);
        // These coordinates come back as the lat parameter of Shop_new/index, which the first test
        // checks as 31.23.
        SHTApp.Lat = 31.23;
        SHTApp.Log = 121.47;
        SHTApp.LatKD = 0;
        SHTApp.LogKD = 0;
        ShopStart.configLoaded();
    }

    private static KDNewActivity openShopTab() {
        return ShopStart.open(KDNewActivity.class, new Intent(RuntimeEnvironment.getApplication(), KDNewActivity.class));
    }

    private static View tab(KDNewActivity activity) {
        // The tab is a fragment inside KDNewActivity's layout, so its views are found through the
        // fragment's own view.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_kd_new).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theShopTabListsTheNearbyShopsOfTheLocatedCity() {
        KDNewActivity activity = openShopTab();
        // Calling the result callback directly plays the part of the system permission dialog
        // answering.
        activity.onRequestPermissionsResult(KDNewActivity.PERMISSION_REQUEST_CODE, SHTApp.PERMISSIONLOCATE, GRANTED);
        View root = tab(activity);
        ListView list = root.findViewById(R.id.can_content_view);
        // header + 2 shops + footer
        assertTrue(Looping.idleUntil(() -> list.getAdapter().getCount() == 4, 20_000));

        assertEquals("31.23", server.last("Shop_new/index").param("lat"));
        assertEquals("测试市人民路8号", text(root, R.id.te_address));
        assertEquals("101", SHTApp.now_shop_city);
        assertEquals("智能排序", text(root, R.id.tv_all_city2));
        StandInServer.Recorded page = server.last("Shop_new/ajax_list");
        assertEquals("juli", page.param("sort_url"));
        assertEquals("1", page.param("page"));
        // Position 1 is the first shop, because position 0 of the adapter is the header.
        assertEquals("老街面馆", text(list.getAdapter().getView(1, null, list), R.id.sjname));

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewKDOrderActivity_NewVison.class.getName(), shop.getComponent().getClassName());
        assertEquals("12", shop.getStringExtra("store_id"));
        // the shop page it opens shows the shop tapped
        TextView name = ShopStart.open(NewKDOrderActivity_NewVison.class, shop).findViewById(R.id.vMerchant);
        assertTrue(Looping.idleUntil(() -> "老街面馆".contentEquals(name.getText()), 10_000));
    }

    @Test
    public void pickingASortReloadsTheListWithIt() {
        KDNewActivity activity = openShopTab();
        activity.onRequestPermissionsResult(KDNewActivity.PERMISSION_REQUEST_CODE, SHTApp.PERMISSIONLOCATE, GRANTED);
        View root = tab(activity);
        ListView list = root.findViewById(R.id.can_content_view);
        assertTrue(Looping.idleUntil(() -> list.getAdapter().getCount() == 4, 20_000));
        // This is the number of requests before a sort is picked. The wait below needs new
        // requests beyond it, so the earlier ajax_list sent with juli cannot satisfy it.
        int asked = server.requests().size();

        root.findViewById(R.id.re_all_city2).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView sorts = popup.getContentView().findViewById(R.id.lists);
        // Row 1 of the sort popup is tapped; the test then expects sale_count to be sent and that
        // sort's label to be shown.
        sorts.getAdapter().getView(1, null, sorts).performClick();

        assertTrue(Looping.idleUntil(() -> server.requests().size() > asked
                && "sale_count".equals(server.last("Shop_new/ajax_list").param("sort_url")), 20_000));
        assertEquals("销量最高", text(root, R.id.tv_all_city2));
    }

    @Test
    public void aRefusedLocationOffersManualLocating() {
        KDNewActivity activity = openShopTab();
        for (String permission : SHTApp.PERMISSIONLOCATE) {
            // With the rationale flag on for every permission, the denial counts as an ordinary
            // refusal rather than a permanent one.
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        int asked = server.requests().size();
        activity.onRequestPermissionsResult(KDNewActivity.PERMISSION_REQUEST_CODE, SHTApp.PERMISSIONLOCATE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // The condition never holds, so this simply runs the looper for 300 ms to let anything the
        // denial started happen.
        Looping.idleUntil(() -> false, 300);
        View root = tab(activity);
        assertEquals(View.VISIBLE, root.findViewById(R.id.re_no_locate_perssion).getVisibility());
        assertEquals("定位失败", text(root, R.id.te_address));
        // Only requests made after the denial are checked: none may be Shop_new/index, so a
        // refused location must not load the nearby shops.
        for (StandInServer.Recorded r : server.requests().subList(asked, server.requests().size())) {
            assertTrue(!"Shop_new/index".equals(r.endpoint()));
        }

        root.findViewById(R.id.tv_hand_locate).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.torvinex.yxz.activity.KDChangeAddressActivity", next.getComponent().getClassName());
        assertNull(next.getStringExtra("AddressKDString"));
    }
}
