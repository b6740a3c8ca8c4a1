package com.torvinex.yxz.localservices;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.CommunityListActivity;
import com.torvinex.yxz.activity.CommunityMainActivity;
import com.torvinex.yxz.server.StandInServer;
import com.torvinex.yxz.store.CommunityStore;
import com.torvinex.yxz.testing.Looping;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job #16: pick the residential community (the home menu's village_list link opens CommunityListActivity with no extras). */
@RunWith(RobolectricTestRunner.class)
public class CommunityListActivityTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void guestPicksACommunityAndGoesToItsHome() {
        // With no ticket the list is used as a guest.
        SHTApp.ticket = null;
        CommunityListActivity activity = Robolectric.buildActivity(CommunityListActivity.class, new Intent()).setup().get();
        ListView all = activity.findViewById(R.id.alllist);
        // House/index gives two communities; the list fills after its answer.
        assertTrue(Looping.idleUntil(() -> all.getAdapter().getCount() == 2, 10_000));
        assertNotNull(server.last("House/index"));

        // Row 1, the second community.
        shadowOf(all).performItemClick(1);

        // The pick is kept in SHTApp and in CommunityStore, since the community home opens with no
        // extras.
        assertEquals("12", SHTApp.village_id);
        assertEquals("滨江花园", new CommunityStore(activity).getString("village_name", null));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommunityMainActivity.class.getName(), next.getComponent().getClassName());
        // The list finishes itself once the community home is started.
        assertTrue(activity.isFinishing());

        // the home opened is that of the community tapped: its name and its own notices
        CommunityMainActivity home = Robolectric.buildActivity(CommunityMainActivity.class, next).setup().get();
        // Fragment 0 is the home tab.
        View page = home.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals("滨江花园", ((TextView) page.findViewById(R.id.te_address)).getText().toString());
        LinearLayout notices = page.findViewById(R.id.li_add);
        // The notice must be community 12's own, not 11's 停水 notice that CommunityMainActivityTest
        // sees.
        assertTrue(Looping.idleUntil(() -> notices.getChildCount() == 1, 10_000));
        assertEquals("周六8:00-10:00电梯检修", ((TextView) notices.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }
}
