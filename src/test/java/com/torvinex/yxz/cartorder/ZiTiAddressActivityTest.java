/*
 * Robolectric test of the pickup point picker ZiTiAddressActivity, opened with the extras the
 * submit page sends and served by one StandInServer for the class. The test waits for the shop's
 * two points to load, checks the request parameters and which row is marked. It then taps a row
 * and reads back the result the activity sets before finishing.
 */
package com.torvinex.yxz.cartorder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.activity.ZiTiAddressActivity;
import com.torvinex.yxz.model.ZiTiAddressModel;
import com.torvinex.yxz.server.StandInServer;
import com.torvinex.yxz.testing.Looping;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pickup: the submit page's "更改自提地址" opens the shop's pickup points; the chosen one goes back with result code 100. */
@RunWith(RobolectricTestRunner.class)
public class ZiTiAddressActivityTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The extras KDSubmitActivityNewVersion puts on its re_ziti click. */
    private static Intent fromSubmitPage(String pickAddrId) {
        // mer_id and store_id are passed on in the request, and isFromShop true shows up there as
        // fromType shop, as asserted below. pick_addr_id chooses which row comes up checked.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZiTiAddressActivity.class);
        intent.putExtra("mer_id", "5");
        intent.putExtra("pick_addr_id", pickAddrId);
        intent.putExtra("isFromShop", true);
        intent.putExtra("store_id", "8");
        intent.putExtra("sjname", "老街面馆");
        return intent;
    }

    @Test
    public void listsTheShopsPickupPointsAndReturnsTheChosenOne() {
        // Point 8 is passed in as the current one, so its row should come up checked.
        ActivityController<ZiTiAddressActivity> controller = Robolectric.buildActivity(ZiTiAddressActivity.class, fromSubmitPage("8")).setup();
        Activity activity = controller.get();
        ListView list = activity.findViewById(R.id.mlistview);
        // Waits until the My/pick_address reply has filled the adapter with the shop's two points.
        assertTrue(Looping.idleUntil(() -> list.getAdapter().getCount() == 2, 10_000));

        StandInServer.Recorded asked = server.last("My/pick_address");
        assertEquals("5", asked.param("mer_id"));
        assertEquals("shop", asked.param("fromType"));
        assertEquals("8", asked.param("store_id"));

        // the point passed in (8) is the checked one
        View first = list.getAdapter().getView(0, null, list);
        // Rows are inflated straight from the adapter. The checked marker uses the selected state:
        // row 1, the point with id 8, is selected and row 0 is not.
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("老街面馆门店", ((TextView) first.findViewById(R.id.name)).getText().toString());
        assertFalse(first.findViewById(R.id.checked).isSelected());
        assertTrue(second.findViewById(R.id.checked).isSelected());

        // performItemClick calls the list's item listener for row 1 as a tap would. The activity
        // then sets result 100 with that row's model and finishes.
        list.performItemClick(second, 1, 0);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(100, shadow.getResultCode());
        ZiTiAddressModel chosen = (ZiTiAddressModel) shadow.getResultIntent().getSerializableExtra("model");
        // The returned model is the clicked row's, so its id matches the one passed in.
        assertEquals("8", chosen.pick_addr_id);
        assertEquals("0435222222", chosen.phone);
        assertTrue(activity.isFinishing());
    }
}
