/*
 * Opens KuaiDianActivity with no extras, as a c=Shop&a=index link does, against a StandInServer,
 * and checks both of its tabs. The shops tab loads nearby shops from Shop/ajax_list using
 * SHTApp.Lat and fills the address bar and SHTApp.sort_list. The mine tab shows the login prompt
 * because setUp leaves SHTApp.ticket null. setUp puts the position, place name and null ticket in
 * place before each open, and tearDown resets ShopStart state.
 */
package com.torvinex.yxz.shopbrowse;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.KuaiDianActivity;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The older shop section (KuaiDianActivity), opened by a c=Shop&a=index link (MainActivity, CZYHActivity: no extras). */
@RunWith(RobolectricTestRunner.class)
public class OlderShopSectionTest {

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
        // Sent as user_lat "31.23" in the list request.
        SHTApp.Lat = 31.23;
        SHTApp.Log = 121.47;
        // The address bar is expected to read "人民路" when given this name.
        SHTApp.LocateName = "在人民路附近";
        // Null keeps the mine tab on its login prompt (re_nologin).
        SHTApp.ticket = null;
        ShopStart.configLoaded();
    }

    @Test
    public void theShopsTabListsNearbyShopsAndTheMineTabAsksToLogIn() {
        KuaiDianActivity activity = ShopStart.open(KuaiDianActivity.class, new Intent(RuntimeEnvironment.getApplication(), KuaiDianActivity.class));
        assertTrue(activity.findViewById(R.id.tv_tab_menu1).isSelected());
        ListView list = activity.findViewById(R.id.can_content_view);
        // header + 2 shops + footer
        assertTrue(Looping.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4, 20_000));
        assertEquals("31.23", server.last("Shop/ajax_list").param("user_lat"));
        assertEquals("人民路", ((TextView) activity.findViewById(R.id.te_address)).getText().toString());
        // The same load also fills SHTApp.sort_list with three entries.
        assertEquals(3, SHTApp.sort_list.size());
        // Position 1 is the first shop, because position 0 is the header.
        View shop = list.getAdapter().getView(1, null, list);
        assertEquals("老街面馆", ((TextView) shop.findViewById(R.id.sjname)).getText().toString());

        activity.findViewById(R.id.tv_tab_menu3).performClick();
        // The condition is never true, so this runs the looper 200 ms to let the tab switch settle
        // before selection and visibility are read.
        Looping.idleUntil(() -> false, 200);
        assertTrue(activity.findViewById(R.id.tv_tab_menu3).isSelected());
        assertFalse(activity.findViewById(R.id.tv_tab_menu1).isSelected());
        assertTrue(activity.findViewById(R.id.re_nologin).isShown());
        assertFalse(list.isShown());
    }
}
