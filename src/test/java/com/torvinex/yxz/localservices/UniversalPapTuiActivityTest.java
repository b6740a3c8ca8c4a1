package com.torvinex.yxz.localservices;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.UniversalPapTuiActivity;
import com.torvinex.yxz.fragment.HelpMeBuyFragment;
import com.torvinex.yxz.server.StandInServer;
import com.torvinex.yxz.testing.Looping;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job #48: order an errand; the home/shop links open UniversalPapTuiActivity with no extras. */
@RunWith(RobolectricTestRunner.class)
public class UniversalPapTuiActivityTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void loggedIn() {
        // what the app's start (Config/index, city) leaves set
        SHTApp.now_lang_value = "";
        SHTApp.area_id = "1";
        SHTApp.ticket = "errand-ticket";
        SHTApp.cidList = null;
    }

    @Test
    public void tabsComeFromTheServerAndHelpMeBuyLoadsAddressSlotAndCouriers() {
        UniversalPapTuiActivity activity = Robolectric.buildActivity(UniversalPapTuiActivity.class, new Intent()).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        assertTrue(Looping.idleUntil(() -> pager.getAdapter() != null, 10_000));
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Help me buy", pager.getAdapter().getPageTitle(0).toString());

        Fragment buy = activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(buy instanceof HelpMeBuyFragment);
        View form = buy.getView();
        TextView count = form.findViewById(R.id.tv_count);
        assertTrue(Looping.idleUntil(() -> "3".equals(count.getText().toString()), 10_000));
        assertEquals("12 Maple RoadRoom 301", ((TextView) form.findViewById(R.id.tv_address)).getText().toString());
        assertTrue(((TextView) form.findViewById(R.id.tv_time)).getText().toString().contains("18:00"));
        assertEquals("1", server.last("Service/publish_detail").param("cid"));

        form.findViewById(R.id.tv_bure).performClick();
        assertEquals("请输入商品需求", ShadowToast.getTextOfLatestToast());
    }
}
