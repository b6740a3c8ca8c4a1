/*
 * Covers UniversalPapTuiActivity, whose pager tabs come from the server, and the HelpMeBuyFragment
 * form of its first tab. The tests check that the form loads its slots and address, that an empty
 * submit is refused, and that an appointed buying place can be picked in ChooseNewAddressActivity.
 * @Before seeds the static SHTApp fields the app's start would leave, including a ticket, so each
 * test runs logged in. The picker flow is joined by hand: the started intent builds the picker,
 * its result is fed back with receiveResult, and the form is read afterwards.
 */
package com.torvinex.yxz.localservices;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.ChooseNewAddressActivity;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Order an errand; the home/shop links open UniversalPapTuiActivity with no extras. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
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
        // Cleared each time because it is static and could carry a value over from an earlier
        // test.
        SHTApp.cidList = null;
    }

    @Test
    public void tabsComeFromTheServerAndBothFormsLoadTheirSlots() {
        UniversalPapTuiActivity activity = Robolectric.buildActivity(UniversalPapTuiActivity.class, new Intent()).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        // The test waits for the adapter, whose presence marks that the tab list has arrived,
        // before counting tabs.
        assertTrue(Looping.idleUntil(() -> pager.getAdapter() != null, 10_000));
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("帮我买", pager.getAdapter().getPageTitle(0).toString());

        Fragment buy = activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(buy instanceof HelpMeBuyFragment);
        View form = buy.getView();
        TextView count = form.findViewById(R.id.tv_count);
        // tv_count showing 3 marks that the form's own data has loaded, so address and time are
        // checked after it.
        assertTrue(Looping.idleUntil(() -> "3".equals(count.getText().toString()), 10_000));
        assertEquals("枫林路12号3号楼301室", ((TextView) form.findViewById(R.id.tv_address)).getText().toString());
        assertTrue(((TextView) form.findViewById(R.id.tv_time)).getText().toString().contains("18:00"));
        for (int row : new int[]{R.id.re_chooseAddress, R.id.tv_bure}) {   // 送到哪 and 去结算, on the 360x640 screen
            // getGlobalVisibleRect returns false when a view is clipped entirely, so this catches
            // rows that are laid out but pushed off the screen.
            assertTrue(form.findViewById(row).getHeight() > 0 && form.findViewById(row).getGlobalVisibleRect(new android.graphics.Rect()));
        }
        // Searches every recorded request because the most recent one may belong to another
        // endpoint or tab.
        assertTrue(server.requests().stream().anyMatch(r -> "Service/publish_detail".equals(r.endpoint()) && "1".equals(r.param("cid"))));

        // the deliver tab (type 1) loads when shown and offers pickup at once, in the first slot of the day
        pager.setCurrentItem(1);
        TextView deliverTime = activity.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.tv_time);
        // The deliver tab requests its data only when shown, so the wait follows
        // setCurrentItem(1).
        assertTrue(Looping.idleUntil(() -> deliverTime.getText().toString().startsWith("立即取件"), 10_000));
        assertTrue(deliverTime.getText().toString().contains("18:00"));

        // The first tab's form is submitted with no goods entered, and it is refused with a toast.
        form.findViewById(R.id.tv_bure).performClick();
        assertEquals("请输入商品需求", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAppointedBuyingPlaceIsSearchedPickedAndShown() {
        UniversalPapTuiActivity activity = Robolectric.buildActivity(UniversalPapTuiActivity.class, new Intent()).setup().get();
        assertTrue(Looping.idleUntil(() -> activity.getSupportFragmentManager().getFragments().size() > 0, 10_000));
        View form = activity.getSupportFragmentManager().getFragments().get(0).getView();
        assertTrue(Looping.idleUntil(() -> server.last("Service/publish_detail") != null, 10_000));

        form.findViewById(R.id.li_zhiding).performClick();
        Intent toPicker = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChooseNewAddressActivity.class.getName(), toPicker.getComponent().getClassName());

        ChooseNewAddressActivity picker = Robolectric.buildActivity(ChooseNewAddressActivity.class, toPicker).setup().get();
        ((EditText) picker.findViewById(R.id.et_search)).setText("人民");
        ListView places = picker.findViewById(R.id.listview);
        // Typing 人民 runs the search. Two places must come back, and a nonzero height ensures the
        // list is laid out so row 0 can take the click.
        assertTrue(Looping.idleUntil(() -> places.getAdapter().getCount() == 2 && places.getHeight() > 0, 10_000));
        shadowOf(places).performItemClick(0);
        assertTrue(picker.isFinishing());
        // The picker finishes with result code 120, the code passed back to the form.
        assertEquals(120, shadowOf(picker).getResultCode());

        // Delivers the picker's result intent for the original request, as the framework would
        // when the picker closes.
        shadowOf(activity).receiveResult(toPicker, 120, shadowOf(picker).getResultIntent());
        assertEquals("人民广场", ((TextView) form.findViewById(R.id.tv_zhiding_address)).getText().toString());
        // Once a place is set, the form sends a Service/deliver_count request.
        assertTrue(Looping.idleUntil(() -> server.last("Service/deliver_count") != null, 10_000));
    }
}
