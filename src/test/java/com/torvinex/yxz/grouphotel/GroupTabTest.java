package com.torvinex.yxz.grouphotel;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.MainActivity;
import com.torvinex.yxz.activity.PGrounpActivity;
import com.torvinex.yxz.fragment.FragmentNewTG;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job #40: the group-buy tab, tab 2 of MainActivity's four default tabs. */
@RunWith(RobolectricTestRunner.class)
public class GroupTabTest {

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
    public void groupTabListsDealsAndOpensPinDeal() {
        Application app = RuntimeEnvironment.getApplication();
        SHTApp.isLaucherActivity = true;
        SHTApp.area_id = "1";
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.tv_tab_menu2).performClick();
        Fragment tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            tab = f instanceof FragmentNewTG ? f : tab;
        }
        View page = tab.getView();
        ListView list = page.findViewById(R.id.can_content_view);
        assertTrue(Looping.idleUntil(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount() + 2, 10_000));
        assertEquals("1", server.last("Group/ajaxList").param("sort_id"));
        // the middle block of center_type -3: three images with title and subtitle
        assertEquals("今日特惠", ((TextView) page.findViewById(R.id.li_add).findViewById(R.id.tv_title1)).getText().toString());

        View row = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        assertEquals("三人拼团烤鱼", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgpg).getVisibility());
        row.findViewById(R.id.li1).performClick();
        Intent pin = shadowOf(main).getNextStartedActivity();
        assertEquals(PGrounpActivity.class.getName(), pin.getComponent().getClassName());
        assertEquals("102", pin.getStringExtra("group_id"));

        controller.pause();
    }
}
